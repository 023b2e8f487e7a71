/*
 * Declares a callback that takes a deselected Contacts and its layoudPosition and returns a
 * Contacts.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Contacts;

public interface RemoveContactGroupInterface {
    public Contacts removeContactFromList(Contacts deselectedContact, int layoudPosition);
}
