/*
 * Declares a callback that delivers a list of WeavyUser objects and the countryToSearch string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.WeavyUser;

import java.util.ArrayList;

public interface CheckNumbersInterface {
    void checkNumbersResponse(ArrayList<WeavyUser> weavyUsers, String countryToSearch);
}
