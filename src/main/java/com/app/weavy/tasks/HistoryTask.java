/*
 * Fetches the user's card history and hands four lists to a HistoryInterface: cards, favourites,
 * used cards and keywords. doInBackground posts the token, and for a non-null reply without
 * error_code, parseHistoryData fills the lists through Parser. onPostExecute delivers the lists.
 * They start empty, so a failed request reaches the listener as empty lists.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.HistoryInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.TagsModel;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTask extends AsyncTask<String, Integer, String> {
    HistoryInterface delegate;
    String server_response = null;
    String error = null;
    /**
     * Initialised empty so the listener receives lists even when the request or parse fails.
     */
    ArrayList<Cards> cards = new ArrayList<>(), favourites = new ArrayList<>(), used = new ArrayList<>();
    ArrayList<TagsModel> keywords = new ArrayList<>();

    public HistoryTask(HistoryInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            server_response = Webclient.postRequest(arg0[0], new_json);

            Log.e("com.app.weavy.tag", "HistoryTask :" + server_response);

            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null) {
                parseHistoryData(server_response);
            } else {
                error = "error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    /**
     * The keys are read in order and each is required; at the first missing one the parse stops,
     * e.g. without "used" only cards and favourites are filled. The JSONException is caught here,
     * so error stays null.
     */
    void parseHistoryData(String server_response) {
        try {
            JSONObject jsonObject = new JSONObject(server_response);
            JSONArray cards_array = jsonObject.getJSONArray("cards");
            cards = Parser.parseHistoryList(cards_array);

            JSONArray favourite_array = jsonObject.getJSONArray("favourites");
            favourites = Parser.parseHistoryList(favourite_array);

            JSONArray used_array = jsonObject.getJSONArray("used");
            used = Parser.parseHistoryList(used_array);

            JSONArray keywords_array = jsonObject.getJSONArray("keywords");
            keywords = Parser.parseHistoryKeywordsList(keywords_array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // error is not passed on, so the listener cannot tell a failure from an empty history; the
        // delegate must be non-null.
        delegate.historyInterface(cards, favourites, used, keywords);
    }
}
