/*
 * Logs in with a username and password and returns session data to a LoginInterface. The request
 * body has the same client_desc shape as FacebookLoginTask, with the OS version and app version in
 * arg0[3] and arg0[4]. A reply without error_code must supply token and promos_available, and
 * Parser builds the Profile from the same text.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.LoginInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, String> {
    LoginInterface delegate;
    String server_response = null;
    /**
     * token starts as "", so a failed login reports an empty token rather than null.
     */
    String error = null, token = "";
    Profile profile;
    boolean promosAvailable;

    public LoginTask(LoginInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("username", arg0[1]);
            new_json.accumulate("password", arg0[2]);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("os", "android");
            jsonObject.accumulate("os_version", arg0[3]);
            jsonObject.accumulate("app_version", arg0[4]);

            new_json.accumulate("client_desc", jsonObject);

            server_response = Webclient.postRequest(arg0[0], new_json);


            // error_code wins, a null reply gives "error", and any other reply is treated as a
            // success; a missing key there is caught and also gives "error".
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
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The delegate is called without a null check, so it must be non-null.
        delegate.loginResponse(token, error, profile, promosAvailable);
    }
}
