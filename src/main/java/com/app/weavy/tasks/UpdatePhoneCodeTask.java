/*
 * Sends a phone verification code and number to the server off the main thread and reports either
 * the updated profile or an error. doInBackground fills the profile and error fields. AsyncTask
 * then runs onPostExecute on the main thread, which passes both fields to the callback. The String
 * result is always null and is not used.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.UpdatePhoneCodeInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

//params[0]=url //params[1]=token //params[2]=code //params[3]=phone
public class UpdatePhoneCodeTask extends AsyncTask<String,Void,String> {

    String server_response = null;
    String error = null;
    String token = "";
    UpdatePhoneCodeInterface updatePhoneCodeInterface;
    public UpdatePhoneCodeTask(UpdatePhoneCodeInterface updatePhoneCodeInterface){
        this.updatePhoneCodeInterface = updatePhoneCodeInterface;
    }
    Profile profile;
    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            // An empty token is left out of the body, so only code and phone_number are sent.
            if(!params[1].equals(""))
                json.accumulate("token", params[1]);
            json.accumulate("code", params[2]);
            json.accumulate("phone_number", params[3]);
            server_response = Webclient.postRequest(params[0],json);
        // The error_code check runs before the null check and before profile parsing, so an error
        // body is parsed only for its message and never handed to the profile parser.
        if(server_response!=null && server_response.contains("error_code")){
            error = Parser.parseError(server_response);
            return null;
        }
        if(server_response == null) {
            error = "error";
            return null;
        }

            // validates that the response is JSON before parsing the profile
            JSONObject response = new JSONObject(server_response);
            profile = Parser.parseUpdateProfile(server_response);

        } catch (JSONException e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        updatePhoneCodeInterface.updatePhoneCodeResponse(profile,error);
    }
}
