/*
 * Registers a push token and a device description with the server. The reply is only logged, and
 * no callback is made.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.PushTokenInterface;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenTask extends AsyncTask<String, Void, String> {

	private String server_response = null, error = null;

	private PushTokenInterface pushTokenInterface;
	private String appVersionName;

	public PushTokenTask(PushTokenInterface pushTokenInterface, String appVersionName) {
		this.pushTokenInterface = pushTokenInterface;
		this.appVersionName = appVersionName;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject json = new JSONObject();
			// An empty push token or session token leaves its key out of the body.
			if (!params[1].equals("")) json.accumulate("push_token", params[1]);
			

			JSONObject device = new JSONObject();
			device.accumulate("os", "android");
			device.accumulate("os_version", params[3]);
			device.accumulate("app_version", appVersionName);

			json.accumulate("client_desc", device);
			if (!params[2].equals("")) json.accumulate("token", params[2]);

			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "pushTokenCall " + server_response);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return null;
	}
}
