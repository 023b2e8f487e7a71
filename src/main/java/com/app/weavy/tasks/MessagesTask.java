/*
 * Loads one page of messages and hands them, with paging numbers, to a MessageInterface.
 * doInBackground posts the token, offset and count, plus sent_card_uid when the mode in arg0[2] is
 * "recipient". It then parses the messages, next_page_offset and total from the reply.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.MessageInterface;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessagesTask extends AsyncTask<String, Void, String> {
    MessageInterface delegate;
    String server_response = null;
    String error = null;
    /**
     * Both stay 0 when the request fails or the reply lacks the keys.
     */
    int nextPageOffset = 0, total = 0;
    ArrayList<Message> messages;

    public MessagesTask(MessageInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            // Arguments are [0] URL, [1] token, [2] mode, [3] offset, [4] count and [5] sent card
            // uid; offset and count must be decimal integers.
            new_json.accumulate("offset", Integer.parseInt(arg0[3]));
            new_json.accumulate("count", Integer.parseInt(arg0[4]));
            // Comparing from the literal tolerates a null mode, and other modes never read
            // arg0[5], so it may be left out for them.
            if ("recipient".equals(arg0[2])) {
                new_json.accumulate("sent_card_uid", arg0[5]);
            }
            server_response = Webclient.postRequest(arg0[0], new_json);
            Log.e("com.app.weavy.tag", "MessagesTask :" + server_response);

            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null) {
                // The mode and the offset go to the parser along with the reply.
                messages = Parser.parseMessages(server_response, arg0[2], Integer.parseInt(arg0[3]));

                JSONObject mainObject = new JSONObject(server_response);
                // These keys are read after messages are parsed, so if either is missing the catch
                // sets error to "error" while messages stays filled.
                nextPageOffset = mainObject.getInt("next_page_offset");
                total = mainObject.getInt("total");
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
        if (delegate != null) {
            delegate.messageResponse(messages, error, nextPageOffset, total);
        }
    }
}
