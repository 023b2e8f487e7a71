/*
 * Posts a list of phone numbers with the session token and returns the matching users parsed from
 * the reply, or an error, to the listener on the UI thread. The number list is fixed at
 * construction; parameters are URL and token.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.CheckNumbersInterface;
import com.app.weavy.models.WeavyUser;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * for getting all attached numbers to weavy To display user profile and for
 * checking user availability of contact on weavy
 * 
 * @see CheckNumbersInterface
 */
public class CheckNumbersTask extends AsyncTask<String, Void, String> {
	ArrayList<String> numbers;
	CheckNumbersInterface checkNumbersInterface;
	String server_response = null;
	String error = null;
	ArrayList<WeavyUser> weavyUsers;

	public CheckNumbersTask(ArrayList<String> numbers, CheckNumbersInterface checkNumbersInterface) {
		this.numbers = numbers;
		this.checkNumbersInterface = checkNumbersInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		try {

			JSONObject json = new JSONObject();
			json.accumulate("numbers", new JSONArray(numbers));
			json.accumulate("token", params[1]);
			// log the request without the session token
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("token");
			Log.e("com.app.weavy.tag", "CheckNumberTask json: " + logJson.toString());
			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "CheckNumberTask : " + server_response);
			// users is checked before error_code, so a body containing both is parsed as users.
			if (server_response != null && server_response.contains("users")) {
				weavyUsers = Parser.parseWeavyUsers(server_response);
			} else if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else {
				// A null reply, or one with neither key, gives an empty-string error rather than
				// null.
				error = "";
			}

		} catch (JSONException e) {
			// A JSONException leaves both weavyUsers and error null, so the listener receives two
			// nulls.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		checkNumbersInterface.checkNumbersResponse(weavyUsers, error);
	}

}
