/*
 * Declares three callbacks, each pairing an int with either a ContactGroup or a Contacts.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;

public interface GroupInterface {
    public void ClickedItem(int i, ContactGroup contactGroup);
    /**
     * This method and the next take the same argument types, so implementers can tell their
     * sources apart only by which method is called.
     */
    public void ClickedItemGridContactAdapter(int i, Contacts contact);
    public void ClickedItemMultiContactList(int i, Contacts contacts);

}
