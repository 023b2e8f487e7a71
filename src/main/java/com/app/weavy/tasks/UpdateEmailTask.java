/*
 * Updates the user's email in the background and calls UpdateEmailInterface.updateEmail with
 * whether the update was accepted and any parsed error.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.UpdateEmailInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailTask extends AsyncTask<String, Void, String> {
    String server_response = null;
    UpdateEmailInterface delegate;
    boolean emailsent = false;
    /**
     * Starts as "" rather than null, so the delegate gets "" when no error was parsed, including
     * for a null reply or a JSON exception.
     */
    String error = "";

    public UpdateEmailTask(UpdateEmailInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params)   // param[1]=user_token, param[2]=email
    {
        try {
            // params[0] is the endpoint URL.
            JSONObject json = new JSONObject();
            json.accumulate("token", params[1]);
            json.accumulate("email", params[2]);

            server_response = Webclient.postRequest(params[0], json);
            // The "error_code" check runs first, so a response containing both "email" and
            // "error_code" counts as an error.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null && server_response.contains("email")) {
                // Set only when the reply lacks error_code but contains the substring "email"
                // anywhere.
                emailsent = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        delegate.updateEmail(emailsent, error);

    }
}
