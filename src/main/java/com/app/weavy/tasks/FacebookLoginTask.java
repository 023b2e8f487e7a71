/*
 * Logs in with a Facebook access token and returns session data to a LoginInterface.
 * doInBackground posts the token with a client_desc object naming the OS, OS version and app
 * version, then reads token, promos_available and the profile from a successful reply.
 * onPostExecute forwards them together with any error.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.LoginInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class FacebookLoginTask extends AsyncTask<String, Void, String> {
    LoginInterface delegate;
    String server_response = null;
    /**
     * token starts as "", so a failed login reaches the listener as an empty token rather than
     * null.
     */
    String error = null, token = "";
    Profile profile;
    boolean promosAvailable;

    public FacebookLoginTask(LoginInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            // Arguments are [0] URL, [1] Facebook access token, [2] OS version and [3] app
            // version.
            new_json.accumulate("fb_access_token", arg0[1]);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("os", "android");
            jsonObject.accumulate("os_version", arg0[2]);
            jsonObject.accumulate("app_version", arg0[3]);

            new_json.accumulate("client_desc", jsonObject);

            server_response = Webclient.postRequest(arg0[0], new_json);

            // error_code takes precedence; any other non-null reply must carry token and
            // promos_available, or getString/getBoolean throw and the catch sets error.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null) {

                JSONObject loginObj = new JSONObject(server_response);
                token = loginObj.getString("token");
                promosAvailable = loginObj.getBoolean("promos_available");
                profile = Parser.ParseProfile(server_response);

            } else {
                error = "error";
            }
        } catch (Exception e) {
            // Fields read before the failure are kept, e.g. a reply with token but no
            // promos_available reaches the listener with that token and error "error".
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (delegate != null) {
            delegate.loginResponse(token, error, profile, promosAvailable);
        }
    }
}
