/*
 * Asks the server to hide one sent card, identified by sent_card_uid, for the user of the given
 * token. doInBackground posts the request and records an error text, and onPostExecute does
 * nothing with it.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.MessageInterface;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONObject;

public class HideCardTask extends AsyncTask<String, Void, String> {

    MessageInterface delegate;
    String server_response = null;
    String error = null;
    ArrayList<Message> messages;

    public HideCardTask(MessageInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            // Arguments are [0] URL, [1] token and [2] the sent card's uid.
            new_json.accumulate("sent_card_uid", arg0[2]);
            server_response = Webclient.postRequest(arg0[0], new_json);
            Log.e("com.app.weavy.tag", "HideCardTask :" + server_response);

            // A reply with error_code gives a parsed error and a null reply gives "error"; any
            // other reply leaves error null.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response == null) {
                error = "error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
