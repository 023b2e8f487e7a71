/*
 * Name and number strings, set only through the constructor.
 */
package com.app.weavy.models;

public class WeavyUser {
    private String name, number;

    public WeavyUser(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
