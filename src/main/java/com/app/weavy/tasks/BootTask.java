/*
 * Makes the startup GET in the background and reads the API cache key, the welcome URL and an
 * optional campaigns object from the reply. It passes these, together with any error and the raw
 * response, to the listener on the UI thread.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.BootInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

/**
 * @see BootInterface
 */
public class BootTask extends AsyncTask<String, Void, String> {

	private BootInterface bootInterface;
	private String server_response = null;
	private String error = null;
	private String apiCache = null;
	private String welcomeUrl="";
	private JSONObject campaigns=null;

	public BootTask(BootInterface bootInterface) {
		this.bootInterface=bootInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			server_response = Webclient.getRequest(params[0]);
			Log.e("com.app.weavy.tag", "bootTask response:" + server_response);
			// error_code is checked first, so a body that also contains api_cache still counts as
			// an error.
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (server_response != null && server_response.contains("api_cache")) {
				JSONObject json=new JSONObject(server_response);
				apiCache=json.getString("api_cache");
				// If welcome_url is missing, getString throws after apiCache is already set, and
				// the listener receives that apiCache together with "error".
				welcomeUrl = json.getString("welcome_url");
				if(json.has("campaigns"))
					campaigns=json.getJSONObject("campaigns");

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
		super.onPostExecute(result);
		// There is no null check on bootInterface here, so a listener must always be supplied.
		bootInterface.bootResponse(apiCache,welcomeUrl,error,server_response,campaigns);
	}
}
