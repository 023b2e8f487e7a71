/*
 * Declares a callback that receives a list of ContactGroup objects.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.ContactGroup;

import java.util.ArrayList;

public interface DeleteGroupInterface {
    public void deleteGroupResponce(ArrayList<ContactGroup> contactGroups);
}
