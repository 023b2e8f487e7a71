/*
 * Posts an email address and verification code to the server off the main thread and reports a
 * single success flag. doInBackground sets emailsent. onPostExecute then passes it to the callback
 * on the main thread with the fixed source tag "codeActivity".
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.UpdateEmailInterface;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

//params[0] =url params[1]=token //params[2]=email //params[3]=code
public class VerifyEmailTask extends AsyncTask<String,Void,String> {
    UpdateEmailInterface delegate;
    String server_response = null;
    boolean emailsent = false;

    public VerifyEmailTask(UpdateEmailInterface delegate){
        this.delegate = delegate;
    }
    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            // The token is sent even when it is empty, unlike in the other update tasks.
            json.accumulate("token", params[1]);
            json.accumulate("email", params[2]);
            json.accumulate("code", params[3]);
            server_response = Webclient.postRequest(params[0],json);

            // Success is judged only by the substring "email" appearing in the body. A null
            // response or a JSONException leaves emailsent false.
            if(server_response!=null  && server_response.contains("email")){
                emailsent = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        delegate.updateEmail(emailsent,"codeActivity");
    }
}
