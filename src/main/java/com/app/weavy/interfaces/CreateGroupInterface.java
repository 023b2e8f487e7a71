/*
 * Declares two callbacks: one delivers a group name with a list of ContactGroup, and the other
 * reports the check of a number.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;

import java.util.ArrayList;

public interface CreateGroupInterface {
    void createGroupInterface(String groupName, ArrayList<ContactGroup> contactGroups);
    /**
     * Passes the statusCode and countryCode strings, the Contacts and number that were checked,
     * and an isRemoved flag together in one call.
     */
    void checkNumber(String statusCode, String countryCode, Contacts contacts, String number, boolean isRemoved);
}
