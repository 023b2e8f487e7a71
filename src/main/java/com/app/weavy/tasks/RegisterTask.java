/*
 * Registers an account in the background and reports the outcome through
 * LoginInterface.loginResponse. doInBackground posts the credentials plus a client description,
 * then extracts the token, promo flag and profile from the reply or records an error.
 * onPostExecute forwards these fields, and token stays "" unless the reply carries one.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.LoginInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String, Void, String> {
    String server_response = null;
    String error = null;
    LoginInterface delegate;
    Profile profile;
    String token = "";
    boolean promosAvailable;


    public RegisterTask(LoginInterface delegate) {
        this.delegate = delegate;
    }


    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject;
        JSONObject report;
        try {

            // Positional params: [0] URL, [1] username, [2] password, [3] display name, [4] OS
            // version, [5] app version, [6] email.
            jsonObject = new JSONObject();
            jsonObject.accumulate("username", params[1]);
            jsonObject.accumulate("password", params[2]);
            jsonObject.accumulate("display_name", params[3]);
            jsonObject.accumulate("email", params[6]);

            report = new JSONObject();
            report.accumulate("os", "android");
            report.accumulate("os_version", params[4]);
            report.accumulate("app_version", params[5]);

            jsonObject.accumulate("client_desc", report);
            // log the request without the password
            JSONObject logJson = new JSONObject(jsonObject.toString());
            logJson.remove("password");
            Log.e("com.app.weavy.tag", "RegisterTask Json:" + logJson.toString());


            server_response = Webclient.postRequest(params[0], jsonObject);
            Log.e("com.app.weavy.tag", "RegisterTask response received:" + (server_response != null));
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
                return null;
            }
            // A reply without the substring "token" counts as failure even when it has no
            // error_code.
            if (server_response == null || server_response.contains("token") == false) {
                error = "error";
                return null;
            } else {
                jsonObject = new JSONObject(server_response);
                token = jsonObject.getString("token");
                // getBoolean throws if "promos_available" is absent, which lands in the catch with
                // token already set but profile still null.
                promosAvailable = jsonObject.getBoolean("promos_available");
                profile = Parser.ParseProfile(server_response);

            }

        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.loginResponse(token, error, profile,promosAvailable);
    }
}
