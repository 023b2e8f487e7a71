/*
 * Sends a card by email on the sender's behalf, with a message and an optional campaign uid. It
 * then reads back the card's url, subject and body for the delegate.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class QuickCardSendTask extends AsyncTask<String, Void, String> {

	String server_response = null, error = null;
	SendCardInterface delegate;
	boolean card_sent = false;
	String url, body, subject;

	public QuickCardSendTask(SendCardInterface delegate) {
		this.delegate = delegate;

	}

	@Override
	protected String doInBackground(String... params) {
		try {

			JSONObject json = new JSONObject();
			json.accumulate("sender_email", params[1]);
			// The card id must be numeric. A NumberFormatException is caught below as "error".
			json.accumulate("card_id", Integer.parseInt(params[2]));
			json.accumulate("message", params[3]);
			if (!params[4].equals("")) json.accumulate("campaign_uid", params[4]);

			server_response = Webclient.postRequest(params[0], json);
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else {
				if (server_response == null) {
					error = "error";
				} else {

					JSONObject obj = new JSONObject(server_response);
					url = obj.getString("url");
					subject = obj.getString("subject");
					body = obj.getString("body");
					// card_sent is set only after url, subject and body have all been read, so it
					// is true only when all three exist.
					card_sent = true;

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

		// error is not passed on, so the caller tells failure apart only by card_sent being false
		// and the strings being null.
		delegate.QuickSendCardResponse(card_sent, url, body, subject);

	}
}
