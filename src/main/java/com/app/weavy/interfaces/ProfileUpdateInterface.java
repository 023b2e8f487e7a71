/*
 * Declares a callback that delivers a Profile, a hyphenString and two lists: WeavyUsers as
 * messageRecipients and WeavyGroupUsers as messageParticipants.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Profile;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;

import java.util.ArrayList;

public interface ProfileUpdateInterface {
    void profileResponse(Profile profile, String hyphenString, ArrayList<WeavyUsers> messageRecipients, ArrayList<WeavyGroupUsers> messageParticipants);
}
