/*
 * Loads one card's layout in the background and hands it to a CardLayoutInterface on the UI
 * thread. doInBackground builds a request body from the positional params. It then fetches the
 * card, either by POST or, for cache requests, by GET with stored card data merged in, and parses
 * the reply into cardLayout or an error string. onPostExecute passes both fields to the delegate,
 * so the result travels through these fields while the task's own return value is null on every
 * path.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.SplashActivity;
import com.app.weavy.interfaces.CardLayoutInterface;
import com.app.weavy.models.CardLayout;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class ReadCardTask extends AsyncTask<String, Integer, String> {

    String server_response = null;
    String error = null;
    CardLayoutInterface delegate;
    /**
     * Stays null on every error path, so the delegate gets either a parsed layout with a null
     * error or a null layout with an error set.
     */
    private CardLayout cardLayout = null;

    /**
     * When true, the card is fetched by GET and merged with stored data instead of POSTing the
     * built body.
     */
    private boolean cacheRequest;

    public ReadCardTask(CardLayoutInterface delegate, boolean cacheRequest) {
        this.delegate = delegate;
        this.cacheRequest = cacheRequest;
    }

    @Override
    protected String doInBackground(String... params) {

        JSONObject ReadCardObj;
        try {
            ReadCardObj = new JSONObject();
            // params[0] is the endpoint URL. A URL containing "read_card" identifies the card by
            // params[1] as a uid string; otherwise params[1] must parse as an integer card id.
            // params[2] is the height as integer text and params[3] the token.
            if (params[0].contains("read_card")) {
                ReadCardObj.accumulate("sent_card_uid", params[1]);
                ReadCardObj.accumulate("height", Integer.parseInt(params[2]));
                ReadCardObj.accumulate("token", params[3]);
                // The deep-link flag is shared static state; clearing it right after use adds
                // card_url (params[4]) to this one request only, so later reads go without it.
                if (SplashActivity.isDeepLink) {
                    ReadCardObj.accumulate("card_url", params[4]);
                    SplashActivity.isDeepLink = false;
                }
            } else {
                ReadCardObj.accumulate("card_id", Integer.parseInt(params[1]));
                ReadCardObj.accumulate("height", Integer.parseInt(params[2]));
                ReadCardObj.accumulate("token", params[3]);
                // In the id branch, params[4] and params[5] are the sender name and phone, sent
                // only when the name is non-empty; params[4] must be non-null here.
                if (!params[4].isEmpty()) {
                    ReadCardObj.accumulate("sender_name", params[4]);
                    ReadCardObj.accumulate("sender_phone", params[5]);
                }
            }
            Log.e("com.app.weavy.tag", "ReadCardTask card:" + params[1]);
            // The GET URL is params[0] followed by the integer card id, "/" and the integer
            // params[6], e.g. ".../card/" with "042" and "3" gives ".../card/42/3"; non-numeric
            // text in either throws and ends as "error".
            if (cacheRequest) {
                // fetch the card and merge the locally stored card data into it
                server_response = Webclient.getRequest(params[0] + Integer.parseInt(params[1]) + "/" + Integer.parseInt(params[6]));
                if (server_response != null && !server_response.contains("error_code")) {
                    JSONObject dataJson = new JSONObject(Constants.SERVER_RESPONSE_DATACARD);

                    JSONObject finalObj = new JSONObject();
                    JSONObject cardJson = new JSONObject(server_response);
                    cardJson = cardJson.getJSONObject("card");
                    // Replaces the card's "data" with the one from the stored response, keeps the
                    // server's other card fields, and rewraps the result under "card" so the
                    // parser sees the usual shape.
                    cardJson.put("data", dataJson.get("data"));
                    finalObj.put("card", cardJson);

                    server_response = finalObj.toString();
                }
            } else {
                server_response = Webclient.postRequest(params[0], ReadCardObj);
            }

            Log.e("com.app.weavy.tag", "ReadCardTask :" + server_response);
            // Error replies are detected by substring, so any body containing "error_code" goes to
            // parseError and skips layout parsing.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
                return null;
            }
            if (server_response == null) {
                error = "error";
                return null;
            } else {
                cardLayout = Parser.parseCardRenderer(server_response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including malformed numbers or JSON, reports the generic "error" and
            // leaves cardLayout null.
            error = "error";
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground; the ignored parameter is always null.
        delegate.cardlayoutResponse(cardLayout, error);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
