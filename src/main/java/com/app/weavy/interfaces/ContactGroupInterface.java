/*
 * Declares two callbacks that each take a Contacts object and an int parent and return a Contacts.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Contacts;

public interface ContactGroupInterface {
    /**
     * Both methods have the same signature, so only the method name tells an implementer which
     * case it is handling.
     */
    public Contacts selecetedMultiplieContactInterface(Contacts selectedContacts, int parent);
    public Contacts selectedToGroupInterface(Contacts selectedContacts, int parent);
}
