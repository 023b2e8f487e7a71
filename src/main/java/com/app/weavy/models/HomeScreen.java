/*
 * Groups the home screen's subject configs, slot configs, quick-send and search configs with a map
 * of strings. The string map is static, so every instance and every static caller share the same
 * one.
 */
package com.app.weavy.models;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeScreen {

    /**
     * These empty-list defaults are overwritten by the constructor, so null arguments leave null
     * lists.
     */
    private ArrayList<SubjectConfig> subjectConfigs = new ArrayList<>();
    private ArrayList<Slots> slotConfigs = new ArrayList<>();
    /**
     * Starts as an empty map and is replaced whenever a HomeScreen is built or setStringsHashMap
     * is called.
     */
    private static HashMap<String, String> stringsHashMap = new HashMap<>();
    private SubjectConfig quickSend, search;

    public HomeScreen(ArrayList<SubjectConfig> subjectConfigs, ArrayList<Slots> slotConfigs, HashMap<String, String> stringsHashMap, SubjectConfig quickSend, SubjectConfig search) {
        setSubjectConfigs(subjectConfigs);
        setSlotConfigs(slotConfigs);
        setQuickSend(quickSend);
        // Constructing any HomeScreen replaces the shared map, including for instances built
        // earlier. Passing null makes getStringsHashMap return null.
        setStringsHashMap(stringsHashMap);
        setSearch(search);
    }

    public ArrayList<SubjectConfig> getSubjectConfigs() {
        return subjectConfigs;
    }

    public void setSubjectConfigs(ArrayList<SubjectConfig> subjectConfigs) {
        this.subjectConfigs = subjectConfigs;
    }

    public ArrayList<Slots> getSlotConfigs() {
        return slotConfigs;
    }

    public void setSlotConfigs(ArrayList<Slots> slotConfigs) {
        this.slotConfigs = slotConfigs;
    }

    public static HashMap<String, String> getStringsHashMap() {
        return stringsHashMap;
    }

    public static void setStringsHashMap(HashMap<String, String> stringsHashMap) {
        HomeScreen.stringsHashMap = stringsHashMap;
    }

    public SubjectConfig getQuickSend() {
        return quickSend;
    }

    public void setQuickSend(SubjectConfig quickSend) {
        this.quickSend = quickSend;
    }

    public SubjectConfig getSearch() {
        return search;
    }

    public void setSearch(SubjectConfig search) {
        this.search = search;
    }
}
