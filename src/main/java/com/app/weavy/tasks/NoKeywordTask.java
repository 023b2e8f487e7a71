/*
 * Posts a piece of text, with an optional token, to an endpoint and records any error from the
 * reply. onPostExecute only calls super, so neither the reply nor the error is passed on.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class NoKeywordTask extends AsyncTask<String, Void, String> {

	String server_response = null, error = null;

	@Override
	protected String doInBackground(String... params) {
		try {

			JSONObject json = new JSONObject();
			// A null token is left out of the body, while params[2] is always sent as "text".
			if (params[1] != null) json.accumulate("token", params[1]);
			json.accumulate("text", params[2]);
			server_response = Webclient.postRequest(params[0], json);

			Log.e("com.app.weavy.tag", "NoKeywordTask " + server_response);

			// This matches "error" anywhere in the text, including inside "error_code". Any such
			// reply goes to the error parser.
			if (server_response != null && server_response.contains("error")) {
				error = Parser.parseError(server_response);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			error = "";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String unused) {
		super.onPostExecute(unused);
	}

}
