/*
 * Holds a contact group's id, name and members along with a selection flag. The flag is not a
 * constructor argument, so each new group starts unselected (false) until setSelectedGroup changes
 * it.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class ContactGroup {
    private String id, name;
    private ArrayList<GroupMembers> members;
    private boolean isSelectedGroup;

    public ContactGroup(String id, String name, ArrayList<GroupMembers> members) {
        this.id = id;
        this.name = name;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<GroupMembers> getMembers() {
        return members;
    }

    public boolean getIsSelectedGroup() {
        return isSelectedGroup;
    }

    public void setSelectedGroup(boolean isSelectedGroup) {
        this.isSelectedGroup = isSelectedGroup;
    }
}
