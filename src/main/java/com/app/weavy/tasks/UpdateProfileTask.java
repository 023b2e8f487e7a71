/*
 * Posts a single profile change off the main thread and reports back only an error string, which
 * is null on success. The type given to the constructor decides which field goes into the JSON
 * body. onPostExecute then hands the error to the callback on the main thread.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.app.weavy.interfaces.UpdateProfileInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

//params[0] =url //params[1]=token //params[2]=value
public class UpdateProfileTask extends AsyncTask<String,Void,String> {
    UpdateProfileInterface updateProfileInterface;
    String server_response = null;
    String error = null;
    /**
     * Selects the field to update: "display_name", "email" or "terms_accepted". Any other value,
     * including the empty default from the one-argument constructor, sends only the token.
     */
    String type;

    public UpdateProfileTask(UpdateProfileInterface updateProfileInterface){
        this.updateProfileInterface = updateProfileInterface;
        type = "";
    }
    public UpdateProfileTask(UpdateProfileInterface updateProfileInterface, String type){
        this.updateProfileInterface = updateProfileInterface;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            // TextUtils.isEmpty skips the token when it is null as well as when it is empty.
            if(!TextUtils.isEmpty(params[1]))
                json.accumulate("token", params[1]);
            if(type.equals("display_name")){
                json.accumulate("display_name", params[2]);
            }else if(type.equals("email")){
                json.accumulate("email", params[2]);
            }else if(type.equals("terms_accepted")){
                // The terms flag is always sent as true and params[2] is not read, so this type
                // can only accept the terms.
                json.accumulate("terms_accepted",true);
            }
            // The response body is logged but never passed on, so callers learn of success only
            // from a null error.
            server_response = Webclient.postRequest(params[0],json);
            Log.e("com.app.weavy.tag","UpdateProfileTask "+server_response);
            // Only a response containing "error_code" sets error from the server; a null response
            // sets a generic error.
            if(server_response!=null && server_response.contains("error_code")){
                error = Parser.parseError(server_response);
            }else if(server_response==null){
                error = "error";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        updateProfileInterface.updateProfileFinish(error);
    }
}
