package app.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.client.core.service.product.ProductInfo;

/**
 * What an inventory query found: the details of the products asked for and the purchases owned.
 */
public class BillingInventory {
    public final Map<String, ProductInfo> skuMap = new HashMap<String, ProductInfo>();
    public final Map<String, BillingPurchase> purchaseMap = new HashMap<String, BillingPurchase>();

    public ProductInfo getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public BillingPurchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(purchaseMap.keySet());
    }
}
