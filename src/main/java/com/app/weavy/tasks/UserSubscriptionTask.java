/*
 * Sends a purchase receipt to the server off the main thread and returns the resulting profile or
 * an error through the callback. The params are the url, the receipt and the token, in that order.
 * doInBackground sets profile or error, and onPostExecute passes both to profileResponse on the
 * main thread.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.SubProfileUpdateInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class UserSubscriptionTask extends AsyncTask<String, Void, String> {
    SubProfileUpdateInterface profileUpdateInterface;
    private String server_response = null;
    private String error = null;

    public UserSubscriptionTask(SubProfileUpdateInterface profileUpdateInterface) {
        this.profileUpdateInterface = profileUpdateInterface;
    }

    Profile profile;

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            // The receipt is always sent, while the token is added only when it is non-empty.
            json.accumulate("receipt", params[1]);
            if (!params[2].equals(""))
                json.accumulate("token", params[2]);

            server_response = Webclient.postRequest(params[0], json);
            Log.e("com.app.weavy.tag", "SubscriptionTask:" + server_response);
            // Any body containing "error" goes to the error parser and leaves profile null.
            if (server_response != null && server_response.contains("error")) {
                error = Parser.parseError(server_response);
                Log.d("ContentValues", "doInBackground: SubscriptionTask" + error);
            } else {
                // A null response returns with both profile and error still null.
                if (server_response == null)
                    return null;
                profile = Parser.parseUpdateProfile(server_response);
                Log.e("ContentValues", "doInBackground: SubscriptionTask " + profile);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing parameter, sets error to an empty string rather
            // than null, which differs from the null error left by a null response.
            error = "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        profileUpdateInterface.profileResponse(profile, error);
    }
}
