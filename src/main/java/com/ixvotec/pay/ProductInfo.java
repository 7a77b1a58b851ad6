/*
 * Product record implementing IProduct, built only through its Builder because the constructor is
 * private. build returns the Builder's own instance, so later setter calls on that Builder change
 * the already built product. toJsonObject exports every field except the raw id.
 */
package com.ixvotec.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the product table: id, price text, title, description, price amount and the raw id.
 */
public class ProductInfo implements IProduct {
    private String mProductId;
    private String mPriceInfo;
    private String mTitle;
    private String mDescription;
    private String mPriceAmount;
    private String mRawProductId;

    /**
     * Private, so instances come only from Builder.
     */
    private ProductInfo() {
    }

    @Override
    public String getProductId() {
        return mProductId;
    }

    public String getPriceInfo() {
        return mPriceInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPriceAmount() {
        return mPriceAmount;
    }

    public String getRawProductId() {
        return mRawProductId;
    }

    /**
     * The product as the game reads it with its price.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are simply absent
            // from the output.
            obj.put("productId", mProductId);
            obj.put("priceInfo", mPriceInfo);
            obj.put("title", mTitle);
            obj.put("description", mDescription);
            obj.put("priceAmount", mPriceAmount);
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, neither possible with these
            // constant names and string values, so the object is always returned.
            e.printStackTrace();
        }
        return obj;
    }

    public static class Builder {
        /**
         * One instance per Builder, filled in place by each setter.
         */
        private final ProductInfo mInfo = new ProductInfo();

        public Builder setProductId(String productId) {
            mInfo.mProductId = productId;
            return this;
        }

        public Builder setPriceInfo(String priceInfo) {
            mInfo.mPriceInfo = priceInfo;
            return this;
        }

        public Builder setTitle(String title) {
            mInfo.mTitle = title;
            return this;
        }

        public Builder setDescription(String description) {
            mInfo.mDescription = description;
            return this;
        }

        public Builder setPriceAmount(String priceAmount) {
            mInfo.mPriceAmount = priceAmount;
            return this;
        }

        public Builder setRawProductId(String rawProductId) {
            mInfo.mRawProductId = rawProductId;
            return this;
        }

        public ProductInfo build() {
            // Returns the same instance on every call, not a copy.
            return mInfo;
        }
    }
}
