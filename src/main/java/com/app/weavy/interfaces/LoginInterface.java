/*
 * Declares a callback that passes the phoneNumber and phoneError strings, a Profile and a boolean
 * error flag.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Profile;

public interface LoginInterface {
    void loginResponse(String phoneNumber, String phoneError, Profile profile, boolean error);
}
