/*
 * Applies member additions and removals to one contact group and returns the whole updated group
 * list to a CreateGroupInterface. The constructor takes the contacts to add and to remove.
 * doInBackground turns them into "add" and "remove" JSON arrays, posts them with the token and
 * group id, and parses a contact_groups reply into ContactGroup objects. onPostExecute passes the
 * error text and the list to createGroupInterface when a delegate is set.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.CreateGroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditGroupTask extends AsyncTask<String, Void, String> {
    CreateGroupInterface delegate;
    String server_response = null;
    String error = null;
    ArrayList<ContactGroup> contactGroups_array;
    HashMap<String, String> members_Map = new HashMap<String, String>();
    ArrayList<Contacts> selected_members_list;
    ArrayList<Contacts> remove_ContactsList;
    ArrayList<Message> messages;

    /**
     * Both lists are iterated in doInBackground without null checks, so callers pass empty lists
     * rather than null when there is nothing to add or remove.
     */
    public EditGroupTask(ArrayList<Contacts> selected_members_list, ArrayList<Contacts> remove_ContactsList, CreateGroupInterface delegate) {
        this.selected_members_list = selected_members_list;
        this.remove_ContactsList = remove_ContactsList;
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray add_member_array = new JSONArray();

            // Each added contact is sent only as name and phone, since new members have no server
            // id yet.
            for (int i = 0; i < selected_members_list.size(); i++) {

                String name = selected_members_list.get(i).getName();
                String number = selected_members_list.get(i).getNumber();

                JSONObject add_object = new JSONObject();
                add_object.put("name", name);
                add_object.put("phone", number);
                add_member_array.put(add_object);
            }

            // the member id of a contact to remove is carried in its photo field
            JSONArray remove_member_array = new JSONArray();
            for (int i = 0; i < remove_ContactsList.size(); i++) {
                // Contacts with a null id are skipped; any other value must be numeric, e.g. "42"
                // is sent as 42.
                String id = remove_ContactsList.get(i).getPhoto();
                if (id != null)
                    remove_member_array.put(Integer.parseInt(id));
            }

            jsonObject.accumulate("token", arg0[1]);
            // Arguments are [0] URL, [1] token and [2] group id, which here is sent as the string
            // given.
            jsonObject.accumulate("group_id", arg0[2]);
            jsonObject.accumulate("add", add_member_array);
            jsonObject.accumulate("remove", remove_member_array);
            server_response = Webclient.postRequest(arg0[0], jsonObject);
            // Logs the full reply at error level under the app tag.
            Log.e("com.app.weavy.tag", "MessagesTask :" + server_response);


            if (server_response != null && server_response.contains("contact_groups")) {

                JSONObject mainObject = new JSONObject(server_response);
                JSONArray group_array = mainObject.getJSONArray("contact_groups");

                contactGroups_array = new ArrayList<>();

                for (int j = 0; j < group_array.length(); j++) {

                    String name, id;

                    ArrayList<GroupMembers> groupMembers_array = new ArrayList<>();

                    JSONObject groupObject = group_array.getJSONObject(j);
                    name = groupObject.getString("name");
                    id = groupObject.getString("id");

                    JSONArray memberArray = groupObject.getJSONArray("members");

                    for (int k = 0; k < memberArray.length(); k++) {

                        // Unlike DeleteGroupTask, uid defaults to "" when absent, and the member
                        // id is optional and becomes null.
                        String memberName, phone, uid = "", memberId;
                        JSONObject membersObject = memberArray.getJSONObject(k);
                        memberName = membersObject.getString("name");
                        phone = membersObject.getString("phone");

                        if (membersObject.has("id"))
                            memberId = membersObject.getString("id");
                        else
                            memberId = null;

                        if (membersObject.has("uid"))
                            uid = membersObject.getString("uid");

                        // Each member also gets the id of the group it belongs to.
                        GroupMembers groupMembers = new GroupMembers(memberId, memberName, phone, uid, id);

                        groupMembers_array.add(groupMembers);
                    }

                    ContactGroup contactGroup = new ContactGroup(id, name, groupMembers_array);
                    contactGroups_array.add(contactGroup);
                }
            }


            // Without "error_code", error is "error" only when contactGroups_array was not filled.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (contactGroups_array == null) {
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
            delegate.createGroupInterface(error, contactGroups_array);
        }
    }
}
