/*
 * Fetches an artist's cards in the background and passes either the parsed list or an error string
 * to the delegate on the UI thread. Parameters are URL, token, artist id and property id, where
 * "-1" means no property filter.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.ArtistCardsInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         server request for getting artist cards
 * @see ArtistCardsInterface
 */
public class ArtistCardTask extends AsyncTask<String, Void, String> {
    private ArtistCardsInterface delegate;
    private String server_response = null;
    /**
     * Holds the parsed server message, or "error" when there was no response or the JSON could not
     * be built or parsed; stays null on success.
     */
    private String error = null;
    private ArrayList<Cards> cards;

    public ArtistCardTask(ArtistCardsInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("token", params[1]);
            // The sentinel "-1" leaves property_id out of the request altogether rather than
            // sending it.
            if(!params[3].equals("-1"))
            json.accumulate("property_id", params[3]);
            json.accumulate("artist_id", params[2]);
            // log the request without the session token
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("token");
            Log.e("com.app.weavy.tag","RatedCardTask json:"+logJson.toString());
            server_response = Webclient.postRequest(params[0], json);
            Log.e("com.app.weavy.tag","RatedCardTask:"+server_response);

            // A body that mentions error_code is treated as a server error, and no card parsing is
            // tried.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response == null) {
                error = "error";

            } else {
                cards=Parser.parseArtistCardsResult(server_response);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // cards is null whenever an error was recorded, because no path sets both.
        if (delegate != null)
            delegate.favCardsResponse(cards, error);
    }
}
