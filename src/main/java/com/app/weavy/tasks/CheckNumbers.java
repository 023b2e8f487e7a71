/*
 * Sends one contact's number for checking and turns the server's flags for each number into a
 * status string. The status is "Bad number", "Landline number" or "Nothing", and it comes with the
 * offending number and an email flag. These go back to the delegate with the contact and an
 * optional type. Parameters are URL, token and optional type.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.CreateGroupInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckNumbers extends AsyncTask<String, Void, String> {
	String server_response = null;
	String error = null;
	CreateGroupInterface delegate;
	String type = "";
	String badNumber = "";
	Contacts contacts;
	boolean shouldSendEmail=false;

	public CheckNumbers(CreateGroupInterface delegate, Contacts contacts) {
		this.delegate = delegate;
		this.contacts = contacts;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			JSONObject json = new JSONObject();
			JSONArray numbersList = new JSONArray();
			numbersList.put(contacts.getNumber());

			json.accumulate("token", params[1]);
			json.accumulate("numbers", numbersList);
			// params[2] is optional; when it is missing the exception is ignored and type stays
			// empty.
			try {
				type = params[2];
			} catch (Exception e) {

			}
			server_response = Webclient.postRequest(params[0], json);
			// numbers is tested before error_code, so a body containing both is read as a result.
			if (server_response != null && server_response.contains("numbers")) {
				JSONObject json1 = new JSONObject(server_response);
				JSONArray results = json1.getJSONArray("numbers");
				for (int i = 0; i < results.length(); i++) {
					// Each entry is an array with the number at index 0 and booleans at 1 to 3;
					// the first entry that matches a branch sets the outcome and ends the loop.
					JSONArray json2 = results.getJSONArray(i);
					// Both flags false gives "Bad number" and exactly one false gives "Landline
					// number"; e.g. [n, true, false, x] falls to the second branch.
					if (json2.getBoolean(1) == false && json2.getBoolean(2) == false) {
						error = "Bad number";
						badNumber = json2.getString(0);
						break;
					} else if (json2.getBoolean(1) == false || json2.getBoolean(2) == false) {
						error = "Landline number";
						badNumber = json2.getString(0);
						break;
					} else if (json2.getBoolean(1) == true && json2.getBoolean(2) == true && json2.getBoolean(3) == true) {
						error = "Nothing";
						// This is always true here because the branch requires flag 3 to be true.
						shouldSendEmail=json2.getBoolean(3);
						break;
					}
				}
			} else if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else {
				error = "error";

			}

		} catch (Exception e) {

			e.printStackTrace();
			error = "error";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (delegate != null)
			delegate.checkNumber(error, badNumber, contacts, type, shouldSendEmail);
	}
}
