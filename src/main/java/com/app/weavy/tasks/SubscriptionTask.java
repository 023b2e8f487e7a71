/*
 * Submits a purchase receipt in the background and reports the updated profile or an error through
 * ProfileUpdateInterface.profileResponse, passing null for its last two arguments.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class SubscriptionTask extends AsyncTask<String, Void, String> {


    ProfileUpdateInterface profileUpdateInterface;
    private String server_response = null;

    private String error = null;
     Profile profile;


    public SubscriptionTask(ProfileUpdateInterface profileUpdateInterface) {
        this.profileUpdateInterface = profileUpdateInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            // params[0] is the URL, params[1] the receipt and params[2] the token, which is
            // omitted when empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("receipt", params[1]);
            if (!params[2].equals("")){
                jsonObject.accumulate("token", params[2]);
            }
            server_response = Webclient.postRequest(params[0], jsonObject);
            Log.e("com.app.weavy.tag", "SubscriptionTask:" + server_response);

            // This matches the broader substring "error", so any reply containing it, not only one
            // with error_code, goes to parseError.
            if (server_response != null && server_response.contains("error")) {
                error = Parser.parseError(server_response);
                Log.d("ContentValues", "doInBackground: SubscriptionTask" + error);
            } else {
                // A null reply returns with both profile and error null, and the delegate receives
                // them that way.
                if (server_response == null) {
                    return null;
                }
                profile = Parser.parseUpdateProfile(server_response);
                Log.e("ContentValues", "doInBackground: SubscriptionTask " +profile);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions report an empty error string rather than null.
            error = "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        profileUpdateInterface.profileResponse(profile, error,null,null);

    }
}
