/*
 * Groups the three product offers the store shows: a single one, a group one and a subscription
 * one, each a StoreItems.
 */
package com.app.weavy.models;

public class Store {
     private StoreItems single;
     private StoreItems group;
    private StoreItems subscription;

     public Store(StoreItems single, StoreItems group, StoreItems subscription) {

         this.single = single;
         this.group = group;
         this.subscription = subscription;
	}

    public StoreItems getSingle() {
        return single;
    }

    public void setSingle(StoreItems single) {
        this.single = single;
    }

    public StoreItems getGroup() {
        return group;
    }

    public void setGroup(StoreItems group) {
        this.group = group;
    }

    public StoreItems getSubscription() {
        return subscription;
    }

    public void setSubscription(StoreItems subscription) {
        this.subscription = subscription;
    }

    /**
     * Nests each item's own toString, so the output shows all three product ids and descriptions;
     * a null item prints as null.
     */
    @Override
    public String toString() {
        return "Store{" +
                "single=" + single +
                ", group=" + group +
                ", subscription=" + subscription +
                '}';
    }
}
