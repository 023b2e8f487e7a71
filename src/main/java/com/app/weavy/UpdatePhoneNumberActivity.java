/*
 * Lets the user enter a new phone number in the international phone input and asks the server to
 * start the change. A valid number is sent with the stored "token" to
 * "user/profile/update_phone_start" through UpdatePhoneNumberTask, and the Done button stays
 * disabled until the task reports back through phoneNumberInterface. On success the callback opens
 * UpdatePhoneCodeActivity with the number in three forms. On failure it shows a toast. Back
 * behaves differently when the caller passed an "intent_from" extra.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.interfaces.UpdatePhoneNumberInterface;
import com.app.weavy.tasks.UpdatePhoneNumberTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class UpdatePhoneNumberActivity extends AppCompatActivity {

    ImageView back;
    RelativeLayout bottom_sheet2, doneRl;
    /**
     * Stays null unless the caller supplies the extra, and its value is never read. Any non-null
     * value makes Back restart at PhoneNumberActivity instead of just closing.
     */
    String intent_from = null;
    TextView title, placeholder, numberHolder;
    IntlPhoneInput phoneInputView;
    Typeface weavyTypeface;
    Prefs prefs;
    CustomDialog customDialog;
    /**
     * Built in requestVerificationCode as "+", then the country code, then the national number.
     * For example, country code 1 and national number 5550100 give "+15550100".
     */
    String phone_number;

    /**
     * Created in init, before any click can start the task, so the task always has a callback to
     * report to.
     */
    UpdatePhoneNumberInterface phoneNumberInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_number);

        prefs = new Prefs(this);
        customDialog = new CustomDialog(this);
        init();
        Util.setAdjustSoftInputMode(this);
    }

    private void init() {

        // Checking hasExtra first means getExtras() is only dereferenced when extras exist.
        if (getIntent().hasExtra("intent_from")) {
            intent_from = getIntent().getExtras().getString("intent_from");
        }

        phoneNumberInterface = new UpdatePhoneNumberInterface() {
            @Override
            public void updatePhoneNumberResponse(boolean sms_task_status, boolean verification_task_status, String errorMsg) {
                // Runs on every outcome, because requestVerificationCode disabled the button
                // before starting the task.
                Util.setBtnEnabled(true, doneRl);

                // A null errorMsg means the request itself succeeded, but the SMS step must still
                // report success before the next screen opens.
                if (errorMsg == null) {
                    if (sms_task_status) {
                        Intent intent = new Intent(UpdatePhoneNumberActivity.this, UpdatePhoneCodeActivity.class);
                        // These extras are read again from the input view at response time, not
                        // taken from the phone_number field.
                        intent.putExtra("phone_number_formated", phoneInputView.getRawNumber());
                        intent.putExtra("phone_number", phoneInputView.getNumber());
                        intent.putExtra("country_code", "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView));
                        startActivity(intent);
                        UpdatePhoneNumberActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        Util.showToast(UpdatePhoneNumberActivity.this, Constants.ERROR);
                    }
                } else if (errorMsg.equals("3")) {
                    Util.showToast(UpdatePhoneNumberActivity.this, getString(R.string.error_number_already_on_weavyworld));
                } else {
                    Util.showToast(UpdatePhoneNumberActivity.this, Constants.ERROR);
                }
            }
        };

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        numberHolder = findViewById(R.id.number_holder);
        phoneInputView = findViewById(R.id.my_phone_input);
        doneRl = findViewById(R.id.done_rl);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the screen was opened with "intent_from", Back restarts PhoneNumberActivity
                // and also calls Util.facebookSessionOut.
                if (intent_from != null) {
                    Intent onboardingIntent = new Intent(UpdatePhoneNumberActivity.this, PhoneNumberActivity.class);
                    onboardingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(onboardingIntent);
                    Util.facebookSessionOut();
                } else {
                    finish();
                }
            }
        });

        doneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateNumber();
            }
        });

        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);

        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        title.setTypeface(weavyTypeface);
        numberHolder.setTypeface(weavyTypeface);
    }

    /**
     * Check phone number is valid or not
     */

    private void updateNumber() {
        // Nothing is sent unless the library reports the number as valid.
        if (phoneInputView.isValid()) {
            requestVerificationCode();
        } else {
            Util.showToast(UpdatePhoneNumberActivity.this, getString(R.string.error_number_invalid));
        }
    }

    /**
     * Request phone number verification code by sending SMS to given number
     */
    private void requestVerificationCode() {

        // Disabling Done here blocks duplicate submissions while the request is in flight.
        Util.setBtnEnabled(false, doneRl);

        phone_number = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView) + phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);

        // The task receives the endpoint URL, the saved token (an empty string if none is stored)
        // and the assembled number, in that order.
        new UpdatePhoneNumberTask(phoneNumberInterface).execute(Constants.SERVER_URL + "user/profile/update_phone_start", prefs.getValue("token", ""),
                phone_number);

    }
}
