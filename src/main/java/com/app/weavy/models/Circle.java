/*
 * Describes a named, styled circle (colour, icon, border, shadow, flavours) that can hold its own
 * cards and slots and can nest child circles as topics. Three constructors fill different subsets
 * of fields, so which fields end up null or zero depends on the constructor used. Most fields are
 * then read and changed through plain getters and setters with no checks.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class Circle {

    String name, color,icon, border,shadow, flavours, internal_name;
    int id;
    Circle parent;
    /**
     * topics holds child Circle objects, so circles can nest to any depth. circleTopics is a
     * separate list of plain strings.
     */
    ArrayList<Circle> topics;
    ArrayList<Cards> cards;
    ArrayList<Slots> slots;
    ArrayList<String> circleTopics;

    /**
     * Sets id, internal_name and cards but leaves topics, slots and circleTopics null.
     */
    public Circle(String name, String color, String icon,int id, String border, String shadow, String flavours, String internal_name, ArrayList<Cards> cards) {
        this.name = name;
        this.color = color;
        this.icon = icon;
        this.id = id;
        this.border = border;
        this.shadow = shadow;
        this.flavours = flavours;
        this.internal_name = internal_name;
        this.cards = cards;
    }

    /**
     * Does not set id, so it stays 0, and internal_name stays null.
     */
    public Circle(String name, String color, String icon, ArrayList<Circle> topics, ArrayList<Cards> cards, ArrayList<Slots> slots, ArrayList<String> circleTopics, String border, String shadow, String flavours) {
        this.name = name;
        this.color = color;
        this.icon = icon;
        this.topics = topics;
        this.cards = cards;
        this.slots = slots;
        this.border = border;
        this.circleTopics = circleTopics;
        this.shadow = shadow;
        this.flavours = flavours;
    }

    /**
     * Sets the same fields as the constructor above plus id; internal_name is still left null.
     */
    public Circle(int id,String name, String color, String icon, ArrayList<Circle> topics, ArrayList<Cards> cards, ArrayList<Slots> slots, ArrayList<String> circleTopics, String border, String shadow, String flavours) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.icon = icon;
        this.topics = topics;
        this.cards = cards;
        this.slots = slots;

        this.border = border;
        this.circleTopics = circleTopics;
        this.shadow = shadow;
        this.flavours = flavours;
    }

    public String getInternal_name() {
        return internal_name;
    }

    public void setInternal_name(String internal_name) {
        this.internal_name = internal_name;
    }

    public String getFlavours() {
        return flavours;
    }

    public void setFlavours(String flavours) {
        this.flavours = flavours;
    }

    public String getShadow() {
        return shadow;
    }

    public void setShadow(String shadow) {
        this.shadow = shadow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    /**
     * Returns null for a circle built with the first constructor unless setTopics was called, so
     * check before iterating.
     */
    public ArrayList<Circle> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Circle> topics) {
        this.topics = topics;
    }

    public ArrayList<Cards> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Cards> cards) {
        this.cards = cards;
    }

    public ArrayList<Slots> getSlots() {
        return slots;
    }

    public void setSlots(ArrayList<Slots> slots) {
        this.slots = slots;
    }

    public ArrayList<String> getCircleTopics() {
        return circleTopics;
    }

    public void setCircleTopics(ArrayList<String> circleTopics) {
        this.circleTopics = circleTopics;
    }
}
