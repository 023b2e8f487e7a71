/*
 * Posts a numeric reaction to a sent card, identified by its uid, and reports only an error string
 * to the callback.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.ReactToCardInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactToCardTask extends AsyncTask<String, Void, String> {

	String server_response = null, error = null;
	ReactToCardInterface reactToCardInterface;

	public ReactToCardTask(ReactToCardInterface reactToCardInterface) {
		this.reactToCardInterface = reactToCardInterface;
	}

	@Override
	protected String doInBackground(String... params) {

		try {

			JSONObject json = new JSONObject();
			// params[0] is the URL, params[1] the token, params[2] the sent card uid and params[3]
			// the reaction as a numeric string.
			json.accumulate("token", params[1]);
			json.accumulate("sent_card_uid", params[2]);
			json.accumulate("reaction", Integer.parseInt(params[3]));

			server_response = Webclient.postRequest(params[0], json);

			// A body containing "rest_error" or a missing response counts as a failure.
			if (server_response == null) {
				error = "No response from server";
			} else if (server_response.contains("rest_error")) {
				error = Parser.parseError(server_response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {

		super.onPostExecute(unused);
		// A null error means success. The callback is called without a null check.
		reactToCardInterface.reactToCardResponse(error);
	}

}
