/*
 * Posts an auth token, a device id, a notification type and a type to the URL in params[0]. A
 * successful reply is parsed into OpenCloseCardData and also kept as raw text. The raw reply is
 * copied into the static Constants.SERVER_RESPONSE_OPENCLOSECARD, where other code in the app can
 * read it. Results stay in this task's fields, and onPostExecute makes no callback.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.OpenCloseCardInterface;
import com.app.weavy.models.OpenCloseCardData;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class OpenCloseCardTask extends AsyncTask<String, Integer, String> {

	String server_response = null, error = null, response_openCloseCard;
	private OpenCloseCardData openCloseCardData = null;
	OpenCloseCardInterface openCloseCardInterface;

	@Override
	protected String doInBackground(String... params) {
		try {

			// params must hold at least five entries: URL, auth token, device id, notification
			// type and type.
			JSONObject json = new JSONObject();

			json.accumulate("auth_token", params[1]);
			json.accumulate("device_id", params[2]);
			json.accumulate("notification_type", params[3]);
			json.accumulate("type", params[4]);

			server_response = Webclient.postRequest(params[0], json);

			Log.e("com.app.weavy.tag", "open close card data json :" + server_response);

			// "error_code" is tested first, then a null reply. Every other reply is treated as
			// success.
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (server_response == null) {
				error = "error";
			} else {
				response_openCloseCard = server_response;
				openCloseCardData = Parser.parseOpenCloseCardData(server_response);
				// The shared field is written only after the parser returns, so a parse that
				// throws leaves its earlier value in place.
				Constants.SERVER_RESPONSE_OPENCLOSECARD = server_response;

			}

		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {
		super.onPostExecute(unused);

	}
}
