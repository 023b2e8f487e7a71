/*
 * Declares a callback that hands an Android SQLiteDatabase to its implementer.
 */
package com.app.weavy.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface ContactsDbConnectionInterface {
    void dbConnectionResponse(SQLiteDatabase db);
}
