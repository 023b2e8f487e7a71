/*
 * Declares one callback that receives every configuration value at once, as a mix of lists, single
 * model objects and primitives.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Icons;
import com.app.weavy.models.Slots;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.Support;
import com.app.weavy.models.Text;

import java.util.ArrayList;

public interface ConfigInterface {
    /**
     * All thirteen values arrive in one positional call, so adding, removing or reordering a
     * parameter breaks every implementer and caller. readMoreLength and isPrivateProfile are
     * primitives, and connectCardSubject and addContactCardSubject come as separate SubjectConfig
     * objects apart from subjectConfigList.
     */
    void configResponse(ArrayList<SubjectConfig> subjectConfigList, String serverVersion,
                        ArrayList<Slots> cardSlots, Support support, String currentLanguage,
                        ArrayList<String> loggedInCountries, Text textConfig, Icons icons,
                        ArrayList<String> languages, int readMoreLength, SubjectConfig connectCardSubject,
                        SubjectConfig addContactCardSubject, boolean isPrivateProfile);
}
