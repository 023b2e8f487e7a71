/*
 * Asks the server to send a verification SMS to a phone number. It reports whether the code went
 * out, an error tag, and whether the flow is "register" or "login".
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.PhoneApiInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class PhoneNumberTask extends AsyncTask<String, Void, String> {

	String server_response = null, error = null;

	PhoneApiInterface delegate;
	boolean code_sent = false;
	String process_type = "";

	public PhoneNumberTask(PhoneApiInterface delegate) {
		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject json = new JSONObject();
			json.accumulate("phone_number", params[1]);
			if (params[0].contains("reg")) {
				// The campaign uid is sent only when exactly three params are given, params[2] is
				// non-empty and the URL contains "reg".
				if (params.length == 3 && !params[2].equals("")) json.accumulate("campaign_uid", params[2]);
			}
			server_response = Webclient.postRequest(params[0], json);
			// The flow label comes from the URL alone and is set before the reply is checked.
			if (params[0].contains("reg"))
				process_type = "register";
			else
				process_type = "login";

			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else {
				if (server_response == null) {
					error = "error";
				} else {

					code_sent = true;

					// "sms_sent" replaces the provisional true set just above.
					JSONObject obj = new JSONObject(server_response);
					code_sent = obj.getBoolean("sms_sent");
					// For example, sms_sent false with valid true and reachable false gives
					// "landline". Valid false or reachable true gives "bad". A reply without
					// "reachable" gives "error".
					if (!code_sent) {
						if (obj.has("reachable")) {
							if (obj.getBoolean("valid") && !obj.getBoolean("reachable")) error = "landline";
							else
								error = "bad";
						} else
							error = "error";

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {
		delegate.phoneNumberStatus(code_sent, error, process_type);

	}
}
