/*
 * A name and url string pair, set once by the constructor and read through getters.
 */
package com.app.weavy.models;

public class VideoUrls {
    private String name, url;

    public VideoUrls(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
