/*
 * Deletes a contact group on the server and rebuilds the user's group list from the reply.
 * doInBackground posts the token and group id, then, if the reply has a contact_groups array,
 * turns each group and its members into ContactGroup and GroupMembers objects. onPostExecute
 * passes that list to the DeleteGroupInterface. The list is null when the reply had no groups or
 * when parsing failed before the list was created.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.DeleteGroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.DraftModel;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGroupTask extends AsyncTask<String, Void, String> {

    DeleteGroupInterface deleteGroupInterface;
    private String server_response = null;
    private String error = null;
    DraftModel draftModel;
    /**
     * Null until a contact_groups reply is parsed; a JSONException part way through leaves only
     * the groups added before it.
     */
    ArrayList<ContactGroup> contactGroups_array;

    public DeleteGroupTask(DeleteGroupInterface deleteGroupInterface) {
        this.deleteGroupInterface = deleteGroupInterface;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            // Arguments are [0] URL, [1] token and [2] group id, sent as an integer.
            new_json.accumulate("group_id", Integer.parseInt(arg0[2]));

            server_response = Webclient.postRequest(arg0[0], new_json);

            // Substring test on the raw text, so any reply that mentions contact_groups is parsed
            // as JSON here.
            if (server_response != null && server_response.contains("contact_groups")) {

                JSONObject mainObject = new JSONObject(server_response);
                JSONArray group_array = mainObject.getJSONArray("contact_groups");

                contactGroups_array = new ArrayList<>();

                // Every group needs name, id and members; a missing key throws JSONException,
                // which ends the whole loop and not just this group.
                for (int j = 0; j < group_array.length(); j++) {

                    String name, id;

                    ArrayList<GroupMembers> groupMembers_array = new ArrayList<>();

                    JSONObject groupObject = group_array.getJSONObject(j);
                    name = groupObject.getString("name");
                    id = groupObject.getString("id");

                    JSONArray memberArray = groupObject.getJSONArray("members");

                    for (int k = 0; k < memberArray.length(); k++) {

                        String memberName, phone, uid, memberId;
                        JSONObject membersObject = memberArray.getJSONObject(k);
                        memberName = membersObject.getString("name");
                        phone = membersObject.getString("phone");
                        // Member id is required here, while uid below is optional and becomes null
                        // when absent.
                        memberId = membersObject.getString("id");

                        if (membersObject.has("uid"))
                            uid = membersObject.getString("uid");
                        else
                            uid = null;

                        GroupMembers groupMembers = new GroupMembers(memberId, memberName, phone, uid);

                        groupMembers_array.add(groupMembers);
                    }

                    ContactGroup contactGroup = new ContactGroup(id, name, groupMembers_array);
                    contactGroups_array.add(contactGroup);
                }
            }

            // These branches are exclusive, so a reply with error_code is never checked for
            // drafts.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null && server_response.contains("drafts")) {
                draftModel = Parser.parseDraftModel(server_response);
            } else {
                error = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The list passed on may be null or partial, as described at the field.
        deleteGroupInterface.deleteGroupResponce(contactGroups_array);
    }
}
