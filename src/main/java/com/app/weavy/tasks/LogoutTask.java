/*
 * Posts the session token to a logout URL in the background and only logs the reply, taking no
 * listener and reporting nothing back.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends AsyncTask<String, Void, String> {

    String server_response = null;

    @Override
    protected String doInBackground(String... arg0) {

        // Arguments are [0] URL and [1] token; a JSONException here is only printed.
        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);

            server_response = Webclient.postRequest(arg0[0], new_json);
            Log.d("com.app.weavy.tag", "logout:" + server_response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
