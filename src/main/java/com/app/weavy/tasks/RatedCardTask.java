/*
 * Fetches the cards the user has rated, using a session token, and parses them into a list of
 * Slots. The list and any error go to the optional delegate.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.FavoriteCardsInterface;
import com.app.weavy.models.Slots;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RatedCardTask extends AsyncTask<String, Void, String> {

	private String server_response = null, error = null;
	private FavoriteCardsInterface delegate;
	private ArrayList<Slots> cards;

	public RatedCardTask(FavoriteCardsInterface delegate) {
		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		try {

			JSONObject json = new JSONObject();
			json.accumulate("token", params[1]);
			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "RatedCardTask:" + server_response);

			// "error_code" is checked before null. Any other reply goes to
			// Parser.parseRatedCardsResult.
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (server_response == null) {
				error = "error";
			} else {

				cards = Parser.parseRatedCardsResult(server_response);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {

		super.onPostExecute(unused);
		// The delegate is optional. On failure the list is null.
		if (delegate != null) delegate.favCardsResponse(cards, error);

	}

}
