/*
 * Pairs a draft uid string with a list of Drafts. The constructor keeps the list reference it is
 * given rather than a copy.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class DraftModel {
    private String draft_uid;
    private ArrayList<Drafts> drafts;

    public DraftModel(String draft_uid, ArrayList<Drafts> drafts) {
        this.draft_uid = draft_uid;
        this.drafts = drafts;
    }
}
