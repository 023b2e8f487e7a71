package com.app.weavy.models;

public class CardData {
    private String title;
    private MessageLayout messageLayout;
    private Store store;
    private String copyright, share_url, share_img;

    public CardData(String title, MessageLayout messageLayout, Store store, String copyright, String share_url, String share_img) {
        this.title = title;
        this.messageLayout = messageLayout;
        this.store = store;
        this.copyright = copyright;
        this.share_url = share_url;
        this.share_img = share_img;
    }
}
