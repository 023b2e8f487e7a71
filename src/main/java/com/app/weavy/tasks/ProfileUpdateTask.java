/*
 * Refreshes the user's profile with a session token and two boolean flags. A successful reply is
 * parsed three ways: into the profile, the registered contacts and the contact groups. All three
 * go to the callback together with the error.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateTask extends AsyncTask<String, Void, String> {

	String server_response = null, error = null;
	ArrayList<WeavyUsers> reg_weavy_contact;
	ArrayList<WeavyGroupUsers> reg_weavy_group;
	ProfileUpdateInterface profileUpdateInterface;
	Profile profile;

	public ProfileUpdateTask(ProfileUpdateInterface profileUpdateInterface) {
		this.profileUpdateInterface = profileUpdateInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		try {

			JSONObject json = new JSONObject();

			json.accumulate("token", params[1]);
			// Boolean.valueOf yields true only for "true", ignoring case. Any other text, or null,
			// sends false.
			json.accumulate("include_contacts", Boolean.valueOf(params[2]));
			json.accumulate("refresh_subscription", Boolean.valueOf(params[3]));
			
			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "profileUpdateTask " + server_response);

			// The reply goes to the error parser only when it carries a top-level "error_code"
			// key; otherwise it goes to the profile parsers. A null reply is reported as error "".
			if (server_response == null) {
				error = "";

			} else if (new JSONObject(server_response).has("error_code")) {
				error = Parser.parseError(server_response);

			} else {
				if (server_response != null) {
					profile = Parser.parseUpdateProfile(server_response);

					reg_weavy_contact = Parser.parseProfileContact(server_response);
					reg_weavy_group = Parser.parseProfileContactGroup(server_response);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			error = "";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String unused) {
		super.onPostExecute(unused);

		// The callback is always invoked and must not be null. On failure the profile and lists
		// are still null.
		profileUpdateInterface.profileResponse(profile, error, reg_weavy_contact, reg_weavy_group);

	}

}
