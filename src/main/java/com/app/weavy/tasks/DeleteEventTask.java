/*
 * Deletes an event on the server in the background and tells a CreateEventInterface whether the
 * reply carried a calendar. doInBackground posts the token and the numeric event id, passes any
 * calendar reply to Parser.parseEvents and sets cardDeleted. onPostExecute reports that flag
 * through cardStatus when a listener was given.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.CreateEventInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteEventTask extends AsyncTask<String, Void, String> {

    CreateEventInterface createEventInterface;
    private String server_response = null;
    private String error = null;
    /**
     * Starts false and becomes true only when the reply text contains "calendar".
     */
    boolean cardDeleted;

    public DeleteEventTask(CreateEventInterface createEventInterface) {
        this.createEventInterface = createEventInterface;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            // Arguments are [0] URL, [1] token and [2] event id, which must be a decimal integer
            // for Integer.parseInt.
            new_json.accumulate("event_id", Integer.parseInt(arg0[2]));

            server_response = Webclient.postRequest(arg0[0], new_json);

            if (server_response != null && server_response.contains("calendar")) {
                Parser.parseEvents(server_response,true);
                cardDeleted = true;
            }

            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else {
                error = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null listener is allowed, so the delete can run without anyone waiting for the result.
        if(createEventInterface != null){
            createEventInterface.cardStatus(cardDeleted);
        }
    }
}
