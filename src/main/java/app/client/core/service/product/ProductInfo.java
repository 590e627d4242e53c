package app.client.core.service.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store product as the purchase screens pass it on: the store's details JSON of one product.
 */
public class ProductInfo {
    public final String sku;
    public final String price;

    public ProductInfo(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getPrice() {
        return price;
    }
}
