package com.app.weavy.models;

/**
 * Saved with Gson into pref "outbox" and read back by Parser.parseOutbox by these field names.
 * Gson leaves out null fields, so null Strings are stored as "".
 */
public class Outbox {
    private String hero, uid, message, contact_number, contact_name;
    private int state;
    private String title;
    private long time_millis;

    public Outbox(String hero, String uid, String message, String contact_number, String contact_name, int state, String title, long time_millis) {
        this.hero = hero == null ? "" : hero;
        this.uid = uid == null ? "" : uid;
        this.message = message == null ? "" : message;
        this.contact_number = contact_number == null ? "" : contact_number;
        this.contact_name = contact_name == null ? "" : contact_name;
        this.state = state;
        this.title = title == null ? "" : title;
        this.time_millis = time_millis;
    }

    public String getHero() {
        return hero;
    }

    public String getUid() {
        return uid;
    }

    public String getMessage() {
        return message;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime_millis() {
        return time_millis;
    }
}
