package com.valrevia.apps.event;

import com.valrevia.apps.model.api.ProductModel;

/**
 * Posted by a product tab when + or - is tapped on a product.
 */
public class UpdateCartEvent {
    private final ProductModel productModel;
    private final boolean plus;

    public UpdateCartEvent(ProductModel productModel, boolean plus) {
        this.productModel = productModel;
        this.plus = plus;
    }

    public ProductModel getProductModel() {
        return productModel;
    }

    public boolean isPlus() {
        return plus;
    }
}
