/*
 * Member of a group: string id, name, phone and uid, with an optional gid. The five-argument
 * constructor first runs the four-argument one and then sets gid. With the four-argument
 * constructor alone, gid stays null.
 */
package com.app.weavy.models;

public class GroupMembers {
    private String id, name, phone, uid, gid;

    public GroupMembers(String id, String name, String phone, String uid) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.uid = uid;
    }

    public GroupMembers(String id, String name, String phone, String uid, String gid) {
        this(id, name, phone, uid);
        this.gid = gid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }
}
