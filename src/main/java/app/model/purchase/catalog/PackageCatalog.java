package app.model.purchase.catalog;

import java.util.HashMap;
import java.util.Map;

/**
 * Description (the price) of each package the store offered, by product id.
 */
public class PackageCatalog {
    private static final Map<String, String> descriptions = new HashMap<String, String>();

    public static String getPackageDescription(String productId) {
        return descriptions.get(productId);
    }
}
