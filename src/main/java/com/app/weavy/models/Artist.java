/*
 * Holds an artist's id, name and logo, set once in the constructor and read through getters.
 */
package com.app.weavy.models;

public class Artist {
    private int id;
    private String name, logo;

    public Artist(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
