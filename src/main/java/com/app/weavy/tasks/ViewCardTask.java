/*
 * Posts a card id and token to the server off the main thread. doInBackground records any failure
 * in error, but onPostExecute is empty and the class holds no callback, so nothing is reported
 * back to the caller.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

//params[0]= url
//params[1]= card-id
//params[2]= token
public class ViewCardTask extends AsyncTask<String,Integer,String> {
    String server_response = null;
    String error = null;

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            // card_id is sent as a number, so params[1] must parse as an int. For example, "12"
            // becomes 12, while a non-numeric id throws and is caught below.
            json.accumulate("card_id", Integer.parseInt(params[1]));
            json.accumulate("token", params[2]);
            Log.e("com.app.weavy.tag","ViewCardTask card_id:"+json.opt("card_id"));
            server_response = Webclient.postRequest(params[0], json);
            Log.e("com.app.weavy.tag","ViewCardTask :"+server_response);
            if(server_response!=null && server_response.contains("error_code")){
                error = Parser.parseError(server_response);
                return null;
            }
            if (server_response == null){
                error = "error";
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {

    }
}
