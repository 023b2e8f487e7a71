/*
 * Shows the address the code went to and takes a 4-digit code, either when the pin field is full
 * or when done is tapped. It sends the code with the email and token through VerifyEmailTask. The
 * reply comes to delegate: on success the email is stored in prefs and the screen closes with
 * RESULT_OK; on failure the pin is cleared and marked with an error so it can be typed again. Back
 * closes with RESULT_CANCELED.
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
import com.app.weavy.interfaces.UpdateEmailInterface;
import com.app.weavy.tasks.VerifyEmailTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

/**
 * Confirms a new email with the 4-digit code sent to it. RESULT_OK tells Profile that the email
 * is changed.
 */
public class EmailCodeActivity extends AppCompatActivity {

    ImageView back;
    TextView title, description_tv;
    PinEntryEditText pinEntry;
    Button done;
    ProgressBar progressbar;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    Prefs prefs;
    UpdateEmailInterface delegate;
    /**
     * Stays "" without an "email" extra; the description and the verify call then use the empty
     * string.
     */
    String email = "";
    /**
     * Set by whichever input triggers verifyCode, the pin listener or the done button.
     */
    String verification_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_code);
        prefs = new Prefs(this);
        if (getIntent().hasExtra("email")) {
            email = getIntent().getStringExtra("email");
        }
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

        description_tv.setText(getString(R.string.email_code_description, email));
        // Hidden until a request is in flight.
        progressbar.setVisibility(View.GONE);

        delegate = new UpdateEmailInterface() {
            @Override
            public void updateEmail(boolean success, String msg) {
                // Both outcomes restore the button and hide the progress, undoing what verifyCode
                // set.
                progressbar.setVisibility(View.GONE);
                Util.setBtnEnabled(true, done);
                if (success) {
                    // The email is stored only after the server accepts the code, so on failure or
                    // back the prefs keep the old email.
                    prefs.setValue("email", email);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Clearing the field lets the pin-entered listener fire again on the next
                    // complete entry.
                    pinEntry.setText("");
                    pinEntry.setError(getString(R.string.code_not_varified));
                }
            }
        };
        pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Fires once the pin field is full, so no tap on done is needed.
                verification_code = str.toString();
                verifyCode();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // done reads the field as it is, so a partial code reaches verifyCode and is
                // rejected there by the length check.
                verification_code = pinEntry.getText().toString();
                verifyCode();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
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
        // Only the length is checked: anything other than exactly 4 characters is rejected without
        // a request.
        if (verification_code.length() != 4) {
            pinEntry.setError(getString(R.string.enter_complete_code));
            return;
        }
        // Disabled so a second tap cannot send a second request while one is pending; updateEmail
        // turns it back on.
        Util.setBtnEnabled(false, done);
        progressbar.setVisibility(View.VISIBLE);
        new VerifyEmailTask(delegate).execute(Constants.SERVER_URL + "user/profile/verify_email",
                prefs.getValue("token", ""), email, verification_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard opens on every resume and is closed in onPause, so it does not stay up
        // after leaving the screen.
        pinEntry.requestFocus();
        Util.showSoftInputKeyboard(this, pinEntry);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.hideSoftInputKeyboard(this, pinEntry);
    }
}
