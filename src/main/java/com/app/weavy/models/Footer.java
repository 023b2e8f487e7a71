/*
 * Wraps one cover string, set through the constructor or setCover.
 */
package com.app.weavy.models;

public class Footer {
    String cover;

    public Footer(String cover){
        setCover(cover);
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
