/*
 * Group id and name with its list of WeavyUsers, stored as passed to the constructor. The class
 * has no getters.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class WeavyGroupUsers {
    private int id;
    private String name;
    private ArrayList<WeavyUsers> users;

    public WeavyGroupUsers(int id, String name, ArrayList<WeavyUsers> users) {
        this.id = id;
        this.name = name;
        this.users = users;
    }
}
