/*
 * Holds one contact's name, phone number, photo and user id, plus a mutable selectedToGroup flag.
 * The three constructors differ in which extra identifier they fill: none, multi_contact_id, or
 * id. The one not filled stays null.
 */
package com.app.weavy.models;

public class Contacts{

    String name, number, photo, userId, id, multi_contact_id;
    boolean selectedToGroup;

    /**
     * Parameter order is photo then number, unlike the field declaration. Both are Strings, so
     * swapping them compiles without error.
     */
    public Contacts(String name, String photo, String number, String userId, boolean selectedToGroup) {
        this.name = name;
        this.photo = photo;
        this.number = number;
        this.userId = userId;
        this.selectedToGroup = selectedToGroup;
    }

    public Contacts(String name, String photo, String number, String userId, boolean selectedToGroup, String multi_contact_id) {
        this.name = name;
        this.photo = photo;
        this.number = number;
        this.userId = userId;
        this.selectedToGroup = selectedToGroup;
        this.multi_contact_id = multi_contact_id;
    }

    /**
     * Differs from the multi_contact_id overload only in where the boolean sits, so the argument
     * types decide which identifier gets filled.
     */
    public Contacts(String id, String name, String photo, String number, String userId, boolean selectedToGroup) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.number = number;
        this.userId = userId;
        this.selectedToGroup = selectedToGroup;
    }

    public String getMulti_contact_id() {
        return multi_contact_id;
    }

    public void setMulti_contact_id(String multi_contact_id) {
        this.multi_contact_id = multi_contact_id;
    }

    public boolean getSelectedToGroup() {
        return selectedToGroup;
    }

    public void setSelectedToGroup(boolean selectedToGroup) {
        this.selectedToGroup = selectedToGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null unless the contact came from the id-first constructor or setId was called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
