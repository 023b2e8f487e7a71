/*
 * Declares a callback that delivers a Profile and a hyphenString.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Profile;

public interface SubProfileUpdateInterface {
    void profileResponse(Profile profile, String hyphenString);
}
