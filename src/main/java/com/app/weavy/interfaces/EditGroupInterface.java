/*
 * Declares a callback that receives an off string and a list of ContactGroup objects.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.ContactGroup;

import java.util.ArrayList;

public interface EditGroupInterface {
    void editGroupsInterface(String off, ArrayList<ContactGroup> contactGroups);
}
