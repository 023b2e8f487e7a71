/*
 * Chooses one of two modes once, from the launching intent, and every later step branches on that
 * choice. onCreate reads the mode before init sets the texts and the pin listener. A completed pin
 * either closes the screen when it matches the stored value, or is saved along with the lock flag.
 * The back button is handled apart from the pin field.
 */
package com.app.weavy;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

/**
 * The 4-digit passcode. With the extra intent=1 (MyApplication, on returning to the app) it
 * locks the app until the right passcode is entered; otherwise (from the settings) it sets the
 * passcode and turns the lock on.
 */
public class SecurityActivity extends AppCompatActivity {

    TextView title, description, error_msg;
    PinEntryEditText pinEntry;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    Prefs prefs;
    /**
     * True only when the intent extra equals 1. It never changes after onCreate and is read by
     * init, the pin listener and onBackPressed.
     */
    boolean unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        prefs = new Prefs(this);
        // A missing extra reads as the default 0, so any launch without intent=1 opens set mode.
        unlock = getIntent().getIntExtra("intent", 0) == 1;
        init();
    }

    private void init() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description_tv);
        error_msg = findViewById(R.id.error_msg);
        pinEntry = findViewById(R.id.txt_pin_entry);

        title.setTypeface(weavyTypefaceSemiBold);
        description.setTypeface(weavyTypeface);
        error_msg.setTypeface(weavyTypeface);
        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

        if (unlock) {
            title.setText(R.string.passcode_enter_title);
            description.setText(R.string.passcode_enter_description);
        } else {
            title.setText(R.string.passcode_set_title);
            description.setText(R.string.passcode_set_description);
        }
        error_msg.setVisibility(View.GONE);

        pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // The pin field hands over its text and this branch routes it to the method for
                // the current mode.
                if (unlock) {
                    checkPasscode(str.toString());
                } else {
                    setPasscode(str.toString());
                }
            }
        });
    }

    private void checkPasscode(String code) {
        // Reads the same passcode key that setPasscode writes, so the check matches whatever was
        // last set.
        if (code.equals(prefs.getValue("passcode", ""))) {
            Util.hideSoftInputKeyboard(this, pinEntry);
            // Finishes without setting a result: the lock screen closes and uncovers the screen
            // that lay beneath it.
            finish();
        } else {
            error_msg.setText(R.string.passcode_wrong);
            error_msg.setVisibility(View.VISIBLE);
            // Clearing the field after a wrong code lets the next full entry call the listener
            // again.
            pinEntry.setText("");
        }
    }

    private void setPasscode(String code) {
        prefs.setValue("passcode", code);
        // password_enable is the flag that turns the lock on; it is written after the code it
        // guards.
        prefs.setBool("password_enable", true);
        Util.hideSoftInputKeyboard(this, pinEntry);
        // RESULT_OK tells the settings caller the lock is now on. Leaving with back keeps the
        // activity's default cancelled result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so focus and the keyboard come back each time the
        // screen returns to the front.
        pinEntry.requestFocus();
        Util.showSoftInputKeyboard(this, pinEntry);
    }

    @Override
    public void onBackPressed() {
        // The lock cannot be passed by going back: the app goes to the background instead.
        if (unlock) {
            // Passing true moves the whole task to the back even when this screen is not its root,
            // so the screen below stays covered.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
