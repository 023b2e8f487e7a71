/*
 * Takes the new number from the launching intent and gets the code from either the pin field's
 * completion or the done button. Both paths store the code in verification_code and then call
 * verifyCode. verifyCode checks the length, locks the button, and runs UpdatePhoneCodeTask with
 * the server path, token, code and raw number. The task's answer comes back through delegate,
 * which restores the controls. On success it saves the profile and closes; on failure it clears
 * the field for another try.
 */
package com.app.weavy;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.app.weavy.interfaces.UpdatePhoneCodeInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.tasks.UpdatePhoneCodeTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

/**
 * Confirms a new phone number with the 4-digit SMS code that UpdatePhoneNumberActivity asked
 * for; the profile returned then holds the new number.
 */
public class UpdatePhoneCodeActivity extends AppCompatActivity {

    ImageView back;
    TextView title, description_tv;
    PinEntryEditText pinEntry;
    Button done;
    ProgressBar progressbar;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    Prefs prefs;
    UpdatePhoneCodeInterface delegate;
    /**
     * Each of these defaults is replaced in onCreate by getStringExtra, which gives null when the
     * caller sent no such extra.
     */
    String phone_number_formated = "";
    String phone_number = "";
    String country_code = "";
    /**
     * Written by whichever entry path fired, just before verifyCode reads it.
     */
    String verification_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_code);
        prefs = new Prefs(this);
        phone_number_formated = getIntent().getStringExtra("phone_number_formated");
        phone_number = getIntent().getStringExtra("phone_number");
        country_code = getIntent().getStringExtra("country_code");
        init();
    }

    private void init() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        description_tv = findViewById(R.id.description_tv);
        pinEntry = findViewById(R.id.txt_pin_entry);
        done = findViewById(R.id.done);
        progressbar = findViewById(R.id.progressbar);

        // The country code and formatted number are joined with a space. For example, "+1" and
        // "555 0100" give "+1 555 0100" in the description template.
        description_tv.setText(getString(R.string.update_phone_code_description, country_code + " " + phone_number_formated));
        progressbar.setVisibility(View.GONE);

        delegate = new UpdatePhoneCodeInterface() {
            @Override
            public void updatePhoneCodeResponse(Profile profile, String error) {
                // Progress and button are restored on every answer, so a retry is always possible.
                progressbar.setVisibility(View.GONE);
                Util.setBtnEnabled(true, done);
                // Success needs both no error and a profile; either one missing counts as a failed
                // code.
                if (error == null && profile != null) {
                    Util.setProfile(profile, prefs);
                    Util.showToast(UpdatePhoneCodeActivity.this, getString(R.string.phone_number_updated));
                    finish();
                } else {
                    // Clearing the field lets the user type the code again, which fires the pin
                    // listener once more.
                    pinEntry.setText("");
                    pinEntry.setError(getString(R.string.code_not_varified));
                }
            }
        };
        pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                verification_code = str.toString();
                verifyCode();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field as it stands, which may be short; verifyCode rejects anything
                // not four characters long.
                verification_code = pinEntry.getText().toString();
                verifyCode();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        title.setTypeface(weavyTypefaceSemiBold);
        description_tv.setTypeface(weavyTypeface);
        done.setTypeface(weavyTypeface);
    }

    private void verifyCode() {
        // Exactly four characters are needed. For example, "123" shows the complete-code error and
        // sends nothing.
        if (verification_code.length() != 4) {
            pinEntry.setError(getString(R.string.enter_complete_code));
            return;
        }
        // Disabled while the task runs so a second tap cannot send a duplicate request; delegate
        // re-enables it.
        Util.setBtnEnabled(false, done);
        progressbar.setVisibility(View.VISIBLE);
        // The task gets its arguments in order: URL, token, code, then the unformatted phone
        // number, not the display form.
        new UpdatePhoneCodeTask(delegate).execute(Constants.SERVER_URL + "user/profile/update_phone_finish",
                prefs.getValue("token", ""), verification_code, phone_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and keyboard are requested on every resume, and onPause hides the keyboard again,
        // so it tracks the screen's visibility.
        pinEntry.requestFocus();
        Util.showSoftInputKeyboard(this, pinEntry);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.hideSoftInputKeyboard(this, pinEntry);
    }
}
