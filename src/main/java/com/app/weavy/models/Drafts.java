/*
 * One saved draft: its DraftData payload, a uid string and a created value held as an int. All
 * three are fixed at construction and read through getters.
 */
package com.app.weavy.models;

public class Drafts {
    private DraftData data;
    private String uid;
    private int created;

    public Drafts(DraftData data, String uid, int created) {
        this.data = data;
        this.uid = uid;
        this.created = created;
    }

    public DraftData getData() {
        return data;
    }

    public String getUid() {
        return uid;
    }

    public int getCreated() {
        return created;
    }
}
