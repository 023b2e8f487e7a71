/*
 * Declares a callback that delivers a Profile and a string named s.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Profile;

public interface UpdatePhoneCodeInterface {
    void updatePhoneCodeResponse(Profile profile, String s);
}
