/*
 * Declares a callback that delivers the authorized and unverified strings, a Profile, a boolean
 * error flag and a list of ContactGroup objects.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Profile;

import java.util.ArrayList;

public interface PhoneCodeApiInterface {
    void phoneCodeResponse(String authorized, String unverified, Profile profile, boolean error, ArrayList<ContactGroup> contactGroupArrayList);
}
