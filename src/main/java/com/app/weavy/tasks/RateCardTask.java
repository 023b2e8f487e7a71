/*
 * Posts a rating for a card or an article. The endpoint URL decides which id key is used. The
 * reply is ignored, and the callback, when present, receives the card id and the rating as given.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class RateCardTask extends AsyncTask<String, Void, String> {

	String cardID = "", rating = "";
	private RateCardInterface rateCardInterface;

	/**
	 * Without a callback the rating is sent and nothing is reported.
	 */
	public RateCardTask() {

	}

	public RateCardTask(RateCardInterface rateCardInterface) {

		this.rateCardInterface = rateCardInterface;
	}

	@Override
	protected String doInBackground(String... params) {

		JSONObject json = new JSONObject();
		try {

			json.accumulate("token", params[1]);
			// A URL containing "rate_card" sends "card_id" and records cardID. Any other URL sends
			// "article_id" and leaves cardID as "".
			if (params[0].contains("rate_card")) {
				cardID = params[2];
				json.accumulate("card_id", Integer.parseInt(params[2]));
			} else
				json.accumulate("article_id", Integer.parseInt(params[2]));

			// The raw string is stored before it is parsed, so the callback receives exactly what
			// the caller passed in.
			rating = params[3];
			json.accumulate("rating", Integer.parseInt(params[3]));
			Webclient.postRequest(params[0], json);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {

		super.onPostExecute(unused);

		if (rateCardInterface != null) rateCardInterface.rateCardResponse(cardID, rating);

	}

}
