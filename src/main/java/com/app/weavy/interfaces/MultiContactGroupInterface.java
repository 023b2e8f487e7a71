/*
 * Declares a callback that takes a Contacts and its layout position and returns a Contacts.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Contacts;

public interface MultiContactGroupInterface {
    public Contacts selectedToGroupInterface(Contacts contact, int layoutPosition);
}
