package com.app.weavy.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local cache of the phonebook (contacts) and of the user's groups (groups, member). The groups
 * are read with "groups LEFT JOIN member ON groups.id=member.gid", whose "id" column must be the
 * member's, so member.id keeps that name. A member may sit in several groups and may have no id.
 */
public class ContactsHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "contacts.db";
    private static final int DATABASE_VERSION = 1;

    public ContactsHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (name TEXT, number TEXT, photo TEXT, user_id TEXT, multi_type TEXT)");
        db.execSQL("CREATE TABLE groups (id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE member (id TEXT, mname TEXT, mphone TEXT, gid TEXT, uid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS member");
        onCreate(db);
    }
}
