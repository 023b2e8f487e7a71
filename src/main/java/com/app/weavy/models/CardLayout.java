/*
 * Bundles everything that describes one card's layout into a plain mutable holder: text, colours,
 * font, sender details, two pane lists, sharing, store, artist and watermark settings. The single
 * constructor fills every field. Each field then has a public getter and setter with no checks, so
 * null, empty or out-of-range values are stored and returned exactly as given.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class CardLayout {

    private String title, message, sender_name, sender_uid, brand_color;
    private String message_color, message_font, tool_color;
    private String share_img, share_url, sku, copyright, androidProduct, sender_phone;
    private int background_type, h, w, transition_type, reaction;
    /**
     * Both lists hold Pane elements and are kept by reference, so the layout and whoever built the
     * list share one list object.
     */
    private ArrayList<Pane> panes, bg;
    private MessageLayout messageLayout;
    private Bumpers bumpers;
    /**
     * artist and property share the Artist type, so a mix-up between them is not caught by the
     * compiler.
     */
    private Artist artist, property;
    private WatermarkLayout watermarkLayout;
    private Size size;
    private Store store;

    /**
     * Read through either isLight_branding or getLight_branding, which return this same field.
     */
    private boolean light_branding;

    public CardLayout(String title, String message, String sender_name, String sender_uid, String brand_color, String message_color, String message_font, String tool_color, int background_type, int h, int w, int transition_type, ArrayList<Pane> panes, ArrayList<Pane> bg, MessageLayout messageLayout, String sku, String copyright, Bumpers bumpers, String androidProduct, String share_img, String share_url, Artist artist, Artist property, Size size, Store store, boolean light_branding, String sender_phone, int reaction, WatermarkLayout watermarkLayout) {
        this.title = title;
        this.message = message;
        this.sender_name = sender_name;
        this.sender_uid = sender_uid;
        this.brand_color = brand_color;
        this.artist = artist;
        this.property = property;
        this.size = size;
        this.store = store;
        this.light_branding = light_branding;
        this.message_color = message_color;
        this.message_font = message_font;
        this.tool_color = tool_color;
        this.background_type = background_type;
        this.h = h;
        this.w = w;
        this.transition_type = transition_type;
        this.panes = panes;
        this.bg = bg;
        this.messageLayout = messageLayout;
        this.sku = sku;
        this.copyright = copyright;
        this.bumpers = bumpers;
        this.androidProduct = androidProduct;
        this.share_img = share_img;
        this.share_url = share_url;
        this.sender_phone = sender_phone;
        this.reaction = reaction;
        this.watermarkLayout = watermarkLayout;
    }

    public int getReaction() {
        return reaction;
    }

    public void setReaction(int reaction) {
        this.reaction = reaction;
    }

    public Store getStore() {
        return store;
    }

    public String getSender_phone() {
        return sender_phone;
    }

    public void setSender_phone(String sender_phone) {
        this.sender_phone = sender_phone;
    }

    /**
     * Duplicates getLight_branding; both read the same field, so callers may use either.
     */
    public boolean isLight_branding() {
        return light_branding;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public void setSender_uid(String sender_uid) {
        this.sender_uid = sender_uid;
    }

    public String getBrand_color() {
        return brand_color;
    }

    public void setBrand_color(String brand_color) {
        this.brand_color = brand_color;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public Artist getProperty() {
        return property;
    }

    public void setProperty(Artist property) {
        this.property = property;
    }

    public String getMessage_font() {
        return message_font;
    }

    public void setMessage_font(String message_font) {
        this.message_font = message_font;
    }

    public String getTool_color() {
        return tool_color;
    }

    public void setTool_color(String tool_color) {
        this.tool_color = tool_color;
    }

    public int getBackground_type() {
        return background_type;
    }

    public void setBackground_type(int background_type) {
        this.background_type = background_type;
    }

    public int getH() {
        return h;
    }

    /**
     * h and w are stored without any range check, so zero or negative values pass straight through
     * to getH and getW.
     */
    public void setH(int h) {
        this.h = h;
    }

    public boolean getLight_branding() {
        return light_branding;
    }

    public void setLight_branding(boolean light_branding) {
        this.light_branding = light_branding;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getTransition_type() {
        return transition_type;
    }

    public void setTransition_type(int transition_type) {
        this.transition_type = transition_type;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing panes through it changes
     * this layout for every holder of the reference.
     */
    public ArrayList<Pane> getPanes() {
        return panes;
    }

    public void setPanes(ArrayList<Pane> panes) {
        this.panes = panes;
    }

    /**
     * Same sharing as getPanes: changes made through the returned list alter this layout's bg
     * list.
     */
    public ArrayList<Pane> getBg() {
        return bg;
    }

    public void setBg(ArrayList<Pane> bg) {
        this.bg = bg;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public void setMessageLayout(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public Bumpers getBumpers() {
        return bumpers;
    }

    public void setBumpers(Bumpers bumpers) {
        this.bumpers = bumpers;
    }

    public String getAndroidProduct() {
        return androidProduct;
    }

    public void setAndroidProduct(String androidProduct) {
        this.androidProduct = androidProduct;
    }

    public WatermarkLayout getWatermarkLayout() {
        return watermarkLayout;
    }

    public void setWatermarkLayout(WatermarkLayout watermarkLayout) {
        this.watermarkLayout = watermarkLayout;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Like every setter here, this accepts null, and the matching getter then returns null, so
     * callers must handle a missing value.
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
