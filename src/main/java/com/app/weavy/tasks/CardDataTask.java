/*
 * Fetches one card's data by numeric id in the background and parses it into a CardData. It stores
 * the raw reply in the shared Constants.SERVER_RESPONSE_DATACARD and returns the model, any error
 * and the raw reply to the delegate.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.CardDataInterface;
import com.app.weavy.models.CardData;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

/**
 * get the data of the card
 * 
 * @see CardDataInterface
 */
public class CardDataTask extends AsyncTask<String, Integer, String> {

	String server_response = null;
	String error = null;
	CardDataInterface delegate;
	private CardData cardData = null;
	/**
	 * Set before parsing, so a parse failure delivers both this raw reply and the error "error".
	 */
	String response_dataCard;

	public CardDataTask(CardDataInterface delegate) {
		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject json = new JSONObject();
			json.accumulate("card_id", Integer.parseInt(params[1]));
			Log.e("com.app.weavy.tag", "card data json:" + json.toString());
			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "card data json :" + server_response);
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (server_response == null) {
				error = "error";

			} else {
				response_dataCard = server_response;
				cardData = Parser.parseCardData(server_response);
				// Skipped when parseCardData throws, so the shared copy keeps its earlier value.
				Constants.SERVER_RESPONSE_DATACARD = server_response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// Any of cardData, error and response_dataCard may be null, depending on which path ran in
		// doInBackground.
		delegate.cardDataInterface(cardData, error,response_dataCard);
	}
}
