/*
 * Asks the server for the unread inbox count using the session token. It reports the count either
 * to the delegate or, when no delegate was given, directly to HomeActivity.onPushReceived.
 * Parameters are URL and token.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.HomeActivity;
import com.app.weavy.interfaces.CheckMailboxInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

/**
 * check number of unread message in inbox
 * 
 * @see CheckMailboxInterface
 */
public class CheckMailboxTask extends AsyncTask<String, Void, String> {
	String server_response = null;
	String error = null;
	CheckMailboxInterface delegate;
	/**
	 * Stays 0 on every failure path, so a failed check looks the same as an empty inbox to the
	 * count alone.
	 */
	int unReadCount = 0;

	public CheckMailboxTask(CheckMailboxInterface delegate) {
		this.delegate = delegate;

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			JSONObject json = new JSONObject();
			json.accumulate("token", params[1]);
			// log the request without the session token
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("token");
			Log.e("com.app.weavy.tag", "CheckMailboxTask json :" + logJson.toString());
			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "CheckMailboxTask :" + server_response);
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (server_response == null) {
				error = "error";

			} else {
				JSONObject json1 = new JSONObject(server_response);
				// A reply without unread_count makes getInt throw, which is reported as "error"
				// with the count still 0.
				unReadCount = json1.getInt("unread_count");
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// With no delegate, only the count goes to HomeActivity.onPushReceived and any error is
		// dropped, so a failed check passes 0.
		if (delegate != null)
			delegate.checkMailResponse(unReadCount, error);
		else
			HomeActivity.onPushReceived(unReadCount);

	}
}
