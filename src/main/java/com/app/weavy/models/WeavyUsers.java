/*
 * User with an id, name, phone and registered flag. Only phone and the flag can be read, the flag
 * through isRegister.
 */
package com.app.weavy.models;

public class WeavyUsers {
    private int id;
    private String name, phone;
    private boolean registered;

    public WeavyUsers(int id, String name, String phone, boolean registered) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.registered = registered;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isRegister() {
        return registered;
    }
}
