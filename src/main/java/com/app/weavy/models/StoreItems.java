/*
 * Holds one purchasable product: its product id for each store platform and a description, all
 * plain strings kept as given.
 */
package com.app.weavy.models;

public class StoreItems {
    private String ios_product;
    private String android_product;
    private String desc;


    public StoreItems(String ios_product, String android_product, String desc){
        this.ios_product = ios_product;
        this.android_product = android_product;
        this.desc = desc;
    }

    public String getIos_product() {
        return ios_product;
    }

    public void setIos_product(String ios_product) {
        this.ios_product = ios_product;
    }

    public String getAndroid_product() {
        return android_product;
    }

    public void setAndroid_product(String android_product) {
        this.android_product = android_product;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Quotes each value in single quotes, for example StoreItems{ios_product='a',
     * android_product='b', desc='c'}; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "StoreItems{" +
                "ios_product='" + ios_product + '\'' +
                ", android_product='" + android_product + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
