package main.imtu;

import java.util.LinkedList;

/**
 * An operator's top-up products in groups (such as airtime and data). Read with Gson, so field
 * names are the JSON keys.
 */
public class IMTUProductsApiResponse {
    LinkedList<ProductGroup> GroupedTopupProducts;

    public LinkedList<ProductGroup> getGroupedTopupProducts() {
        return GroupedTopupProducts;
    }

    public static class ProductGroup {
        String ProductType;
        int ProductTypeOrder;
        LinkedList<IMTUProduct> TopupProducts;

        public String getProductType() {
            return ProductType;
        }

        public void setProductType(String productType) {
            ProductType = productType;
        }

        public int getProductTypeOrder() {
            return ProductTypeOrder;
        }
    }
}
