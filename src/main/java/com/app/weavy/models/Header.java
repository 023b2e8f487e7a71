/*
 * Immutable trio of cover, date and action strings. The constructor stores whatever it is given,
 * null included, and each getter returns its value unchanged.
 */
package com.app.weavy.models;

public class Header {
    private String cover, date, action;

    public Header(String cover, String date, String action) {
        this.cover = cover;
        this.date = date;
        this.action = action;
    }

    public String getCover() {
        return cover;
    }

    public String getDate() {
        return date;
    }

    public String getAction() {
        return action;
    }
}
