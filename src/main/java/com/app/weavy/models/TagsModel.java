/*
 * A tag's name and type strings, fixed at construction and read through getTagName and getType.
 */
package com.app.weavy.models;

public class TagsModel {
    private String tagName, type;

    public TagsModel(String tagName, String type) {
        this.tagName = tagName;
        this.type = type;
    }

    public String getTagName() {
        return tagName;
    }

    public String getType() {
        return type;
    }
}
