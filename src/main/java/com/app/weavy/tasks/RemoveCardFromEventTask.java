/*
 * Removes a card from an event in the background by posting the token, card id and event id. It
 * ignores the reply and then reports the card id through RateCardInterface.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveCardFromEventTask extends AsyncTask<String, Void, String> {

    String cardID = "";
    /**
     * Never assigned, so the callback always receives "" as the rating.
     */
    String rating = "";
    private RateCardInterface rateCardInterface;

    public RemoveCardFromEventTask(RateCardInterface rateCardInterface) {
        this.rateCardInterface = rateCardInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject ratingObj = new JSONObject();
        try {
            // params: [0] URL, [1] token, [2] card id as integer text, [3] event id. The id is
            // stored before the JSON is built, so the callback still names the card if building
            // the JSON fails.
            cardID = params[2];
            ratingObj.accumulate("token", params[1]);
            ratingObj.accumulate("card_id", Integer.parseInt(params[2]));
            ratingObj.accumulate("event_id", Integer.parseInt(params[3]));
            Webclient.postRequest(params[0], ratingObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(null != rateCardInterface) {
            rateCardInterface.rateCardResponse(cardID, rating);
        }
    }
}
