/*
 * Opens a writable contacts database through ContactsHelper on a background thread and passes the
 * handle to the listener on the UI thread once done.
 */
package com.app.weavy.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.utils.ContactsHelper;

/**
 * creating db connection from a background thread
 */
public class ContactsDbConnectionTask extends AsyncTask<Void, Void, SQLiteDatabase> {
	private Context context;
	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask makes that write visible
	 * to the UI thread.
	 */
	private SQLiteDatabase db=null;
	private ContactsDbConnectionInterface dbConnectionInterface;
	public ContactsDbConnectionTask(Context context, ContactsDbConnectionInterface dbConnectionInterface)
	{
		this.context=context;
		this.dbConnectionInterface=dbConnectionInterface;
	}
	@Override
	protected SQLiteDatabase doInBackground(Void... params) {
		ContactsHelper dbHelper = new ContactsHelper(context);
		db = dbHelper.getWritableDatabase();
		// The handle is passed through the db field instead of the return value, so onPostExecute
		// gets null as its argument and reads the field instead.
		return null;
	}

	@Override
	protected void onPostExecute(SQLiteDatabase s) {
		super.onPostExecute(s);
		dbConnectionInterface.dbConnectionResponse(db);
	}
}
