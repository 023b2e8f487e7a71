/*
 * Pairs a main Circle with a list of topic Circles. In static fields shared by the whole process,
 * it also keeps the list of all such configs, a slot list, and two special configs for quick send
 * and search. The static getters return the live objects, and quickSend and search stay null until
 * their setters run.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class SubjectConfig {
    static ArrayList<SubjectConfig> subjectConfigs = new ArrayList<>();
    static ArrayList<Slots> slotConfig = new ArrayList<>();
    static SubjectConfig quickSend;
    static SubjectConfig search;
    Circle circle;
    ArrayList<Circle> topic;

    /**
     * Stores the topic list by reference, so later edits by the caller show through getTopic.
     */
    public SubjectConfig(Circle circle, ArrayList<Circle> topic) {
        this.circle = circle;
        this.topic = topic;
	}

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public ArrayList<Circle> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<Circle> topic) {
        this.topic = topic;
    }

    public static ArrayList<SubjectConfig> getSubjectConfigs() {
        return subjectConfigs;
    }

    public static void setSubjectConfigs(ArrayList<SubjectConfig> subjectConfigs) {
        SubjectConfig.subjectConfigs = subjectConfigs;
    }

    public static ArrayList<Slots> getSlotConfig() {
        return slotConfig;
    }

    public static void setSlotConfig(ArrayList<Slots> slotConfig) {
        SubjectConfig.slotConfig = slotConfig;
    }

    public static SubjectConfig getQuickSend() {
        return quickSend;
    }

    public static void setQuickSend(SubjectConfig quickSed) {
        SubjectConfig.quickSend = quickSed;
    }

    public static SubjectConfig getSearch() {
        return search;
    }

    public static void setSearch(SubjectConfig search) {
        SubjectConfig.search = search;
    }
}
