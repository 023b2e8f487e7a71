/*
 * Runs the sign-up screen that collects a name, optional email, phone number, campaign code and
 * terms acceptance, then starts phone verification. onCreate reads the phone, type and process
 * extras, builds the callback for PhoneNumberTask, and then calls init to wire the views and
 * pre-fill the phone input. Pressing the button validates the form and sends the number to a start
 * endpoint. The callback either opens PhoneCodeActivity with the form data, retries on the other
 * endpoint, or shows an error dialog. When the code screen returns OK, that result is passed to
 * this screen's caller and this screen finishes.
 */
package com.app.weavy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.interfaces.PhoneApiInterface;
import com.app.weavy.tasks.PhoneNumberTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import net.rimoto.intlphoneinput.IntlPhoneInput;

/**
 * The delegate, validation and request methods share their state through the fields below. The
 * phone input widget is the source of every number that is sent or forwarded.
 */
public class RegisterHereActivity extends AppCompatActivity {

    Typeface weavyTypeface, weavyTypefaceSemiBold;
    ImageView back;
    TextView done, req, accept_tv, privacy_policy, terms_policy, company_code_tv, company_code_placeholder;
    PhoneApiInterface delegate;
    CheckBox check_box;
    EditText first_name_et, lastname_et, code_et, email_editText;
    Button doneRl;
    /**
     * onCreate always overwrites type, with the "type" extra or with an empty string, so
     * "previous" only holds before onCreate runs.
     */
    String phone_number_formated = "", phone_number = "", type = "previous", process_type = "";
    String verification_code = "";
    String country_code = "";
    String set_phone = "";
    private View focusView = null;
    private IntlPhoneInput phoneInputView;
    /**
     * init sets this to true and no shown code changes it, so the button path always uses the
     * registration endpoint. The false branch is reached only from the delegate's "3" case.
     */
    private boolean is_register;
    /**
     * Set in validateAccountFields just before the request is sent, then forwarded to
     * PhoneCodeActivity by the delegate.
     */
    String firstLast_name = "";

    TextView title,label,label1,label2,label3;

    private TextView hello_tv, mobile_tv, mobile_tv_placeholder, first_name_tv, last_name_tv, email_tv, user_info_placeholder, email_placeholder;

    TextView last_name_error_palceholder, first_name_error_placeholder;

    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_here);
        prefs = new Prefs(this);
        if (getIntent() != null) {
            if (getIntent().hasExtra("phone_number"))
                set_phone = getIntent().getExtras().getString("phone_number");
        }

        // getStringExtra returns null for a missing key, so each of these fields can end up null.
        if (getIntent() != null) {
            phone_number_formated = getIntent().getStringExtra("phone_number_formated");
            phone_number = getIntent().getStringExtra("phone_number");
            process_type = getIntent().getStringExtra("process_type");

            country_code = getIntent().getStringExtra("country_code");

        }

        // With no "type" extra, type becomes "" rather than "previous". init then disables the
        // phone input, and back returns a cancel result.
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "";
        }
        // Receives the outcome of every PhoneNumberTask started here. It re-enables the button
        // first, so the button is usable again whichever branch runs.
        delegate = new PhoneApiInterface() {
            @Override
            public void phoneNumberStatus(boolean status, String msg, String process_type) {
                setNextBtnEnable(true);
                if (status) {
                    Intent intent = new Intent(RegisterHereActivity.this, PhoneCodeActivity.class);
                    intent.putExtra("phone_number_formated", phoneInputView.getRawNumber());
                    intent.putExtra("phone_number", phoneInputView.getNumber());
                    intent.putExtra("process_type", process_type);
                    intent.putExtra("email", email_editText.getText().toString().trim());
                    intent.putExtra("country_code", "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView));
                    intent.putExtra("type", type);
                    // Checks the callback's own process_type argument, not the field. For anything
                    // but "login", the registration data and campaign code are added.
                    if (!process_type.equals("login")) {
                        intent.putExtra("new_register", true);
                        intent.putExtra("firstLast_name", firstLast_name);
                        intent.putExtra("first_name", first_name_et.getText().toString());
                        intent.putExtra("sur_name", lastname_et.getText().toString());
                        intent.putExtra("campaign_code", code_et.getText().toString().trim());

                    }


                    // Request code 88 is the one onActivityResult checks, so a successful
                    // verification also finishes this screen.
                    startActivityForResult(intent, 88);
                } else if (msg.equals("3")) {
                    // For msg "3", the number is sent again to auth/phone_start without the
                    // campaign code. The reply comes back through this same delegate.
                    requestUserRegistration(false);
                } else if (msg.equals("4")) {
                    // For msg "4", the code screen opens with process_type forced to "register".
                    // Unlike the success path, no campaign code is forwarded.
                    Intent intent = new Intent(RegisterHereActivity.this, PhoneCodeActivity.class);
                    intent.putExtra("phone_number_formated", phoneInputView.getRawNumber());
                    intent.putExtra("phone_number", phoneInputView.getNumber());
                    intent.putExtra("process_type", "register");
                    intent.putExtra("country_code", "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView));
                    intent.putExtra("type", type);
                    intent.putExtra("email", email_editText.getText().toString().trim());
                    intent.putExtra("new_register", true);
                    intent.putExtra("firstLast_name", firstLast_name);
                    intent.putExtra("first_name", first_name_et.getText().toString());
                    intent.putExtra("sur_name", lastname_et.getText().toString());

                    startActivityForResult(intent, 88);
                } else if (msg.equals("15")) {
                    new CustomDialog(RegisterHereActivity.this,Constants.text.get(0).getApp_campaign_code_invalid(),null,"msg");
                } else if (msg.equals("landline" )) {
                    // String.format puts the raw number typed by the user into the localized
                    // message text.
                    new CustomDialog(RegisterHereActivity.this,String.format(Constants.text.get(0).getApp_phone_number_is_unreachable(), phoneInputView.getRawNumber()),null,"msg");
                } else if (msg.equals("bad" )) {
                    new CustomDialog(RegisterHereActivity.this,String.format(Constants.text.get(0).getApp_phone_number_is_invalid(), phoneInputView.getRawNumber()),null,"msg");
                } else {
                    // Any other failure message falls back to this generic string resource.
                    new CustomDialog(RegisterHereActivity.this, getString(R.string.error_code_not_send_on_number),null,"msg");
                }
            }
        };
        // init must run after type is set, because it reads type to decide whether the phone input
        // can be edited.
        init();

    }

    private void init() {




        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        title = findViewById(R.id.title);
        req = findViewById(R.id.req);
        label = findViewById(R.id.label);
        label1 = findViewById(R.id.label1);
        label2 = findViewById(R.id.label2);
        label3 = findViewById(R.id.label3);

        phoneInputView = findViewById(R.id.my_phone_input);

        is_register = true;

        // The phone input can be edited only for "signup" or "previous". For any other type, the
        // pre-filled number is locked.
        if (type.equals("signup") || type.equals("previous")) {
            phoneInputView.setEnabled(true);
        } else {
            phoneInputView.setEnabled(false);
        }
        check_box = findViewById(R.id.check_box);

        // Ticking or unticking the terms box hides the soft keyboard. The checked state itself is
        // read only at validation time.
        check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Util.hideSoftInputKeyboard(RegisterHereActivity.this, getCurrentFocus());
            }
        });
        back = findViewById(R.id.back);
        doneRl =  findViewById(R.id.button_reg);
        first_name_et = findViewById(R.id.editText_name);
        privacy_policy = findViewById(R.id.privacy_policy);
        terms_policy = findViewById(R.id.terms_policy);
        last_name_error_palceholder = findViewById(R.id.last_name_error_palceholder);
        first_name_error_placeholder = findViewById(R.id.first_name_error_placeholder);
        lastname_et = findViewById(R.id.lastName_editText);
        code_et = findViewById(R.id.cpde_editText);
        email_editText = findViewById(R.id.email_editText);
        hello_tv = findViewById(R.id.hello_tv);
        mobile_tv = findViewById(R.id.mobile_tv);
        accept_tv = findViewById(R.id.accept_tv);
        mobile_tv_placeholder = findViewById(R.id.mobile_tv_placeholder);
        company_code_tv = findViewById(R.id.company_code_tv);
        company_code_placeholder = findViewById(R.id.company_code_placeholder);
        first_name_tv = findViewById(R.id.first_name_tv);
        last_name_tv = findViewById(R.id.last_name_tv);
        email_tv = findViewById(R.id.email_tv);
        user_info_placeholder = findViewById(R.id.user_info_placeholder);
        email_placeholder = findViewById(R.id.email_placeholder);

        // Pre-fills the phone input from the "phone_number" extra before any listener is attached.
        validateNumber(phone_number);

        doneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names and email are trimmed for validation, but the intents later send the
                // untrimmed name text.
                validateAccountFields(first_name_et.getText().toString().trim(),
                        lastname_et.getText().toString().trim(), phoneInputView.getNumber(), email_editText.getText().toString().trim());

            }
        });

        // OR-ing in the flag keeps the existing paint flags and adds underlining.
        privacy_policy.setPaintFlags(privacy_policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms_policy.setPaintFlags(terms_policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLs come from Prefs. The empty default means openUrl does nothing when no URL
                // is stored.
                openUrl(prefs.getValue("privacy", ""),"terms");
            }
        });
        terms_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(prefs.getValue("terms", ""), "terms_of_service");
            }
        });


        first_name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        lastname_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "signup", HomeActivity is started and this screen stays on the back stack.
                // Any other type returns a cancel result and finishes.
                if (type.equals("signup")) {
                    startHomeScreenActivity();
                } else {
                    startPreviousActivity();

                }
            }
        });
        setTypeface();

        // Requires Constants.text to hold at least one entry, otherwise get(0) throws.
        company_code_tv.setText(Constants.text.get(0).getApp_campaign_code_title());
        company_code_placeholder.setText(Constants.text.get(0).getApp_campaign_code_help());
    }

    private void startHomeScreenActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    private void startPreviousActivity() {
        // A cancel result lets the caller tell backing out apart from the OK sent after
        // verification.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void setTypeface() {
        hello_tv.setTypeface(weavyTypefaceSemiBold);
        mobile_tv.setTypeface(weavyTypefaceSemiBold);
        company_code_tv.setTypeface(weavyTypefaceSemiBold);
        accept_tv.setTypeface(weavyTypefaceSemiBold);
        mobile_tv_placeholder.setTypeface(weavyTypeface);
        company_code_placeholder.setTypeface(weavyTypeface);
        first_name_tv.setTypeface(weavyTypefaceSemiBold);
        last_name_tv.setTypeface(weavyTypefaceSemiBold);
        email_tv.setTypeface(weavyTypefaceSemiBold);
        user_info_placeholder.setTypeface(weavyTypeface);
        email_placeholder.setTypeface(weavyTypeface);

        req.setTypeface(weavyTypeface);
        label.setTypeface(weavyTypeface);
        label1.setTypeface(weavyTypeface);
        label2.setTypeface(weavyTypeface);
        label3.setTypeface(weavyTypeface);
        terms_policy.setTypeface(weavyTypeface);
        privacy_policy.setTypeface(weavyTypeface);
        doneRl.setTypeface(weavyTypeface);
        title.setTypeface(weavyTypefaceSemiBold);
    }

    private void requestUserRegistration(boolean is_register) {
        setNextBtnEnable(false);
        // Rebuilds the number as "+", then the country code, then the national number. For
        // example, country code 1 and national number 5551234 give "+15551234". This overwrites
        // the phone_number field.
        phone_number = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView) + phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
        if (!is_register) {
            // The login-style start sends only the number. The registration start also sends the
            // trimmed campaign code as a third argument.
            new PhoneNumberTask(delegate).execute(Constants.SERVER_URL + "auth/phone_start", phone_number);
        } else {
            new PhoneNumberTask(delegate).execute(Constants.SERVER_URL + "auth/reg/phone_start", phone_number, code_et.getText().toString().trim());
        }
    }

    private void setNextBtnEnable(boolean enable) {
        if (enable) {
            Util.setBtnEnabled(true,doneRl);
        } else {
            Util.setBtnEnabled(false,doneRl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from request 88 closes this screen. A cancel or any other result leaves the
        // form open for editing.
        if (requestCode == 88 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    private void hideAlwaysSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * Checks run in a fixed order and only the first failure is reported: first name required,
     * then email only if it is non-empty, then phone validity, then the terms box. The last name
     * is never checked. For example, an empty first name with a bad email shows only "First Name
     * is required."
     */
    private void validateAccountFields(String fname, String lname, String mobile, String email_address) {
        boolean cancel = false;
        if (!fname.equals("")) {
            if (!email_address.equals("") && !Util.emailValidator(email_address)) {
                Util.showToast(RegisterHereActivity.this, "Enter a valid Email.");
                cancel = true;
                focusView = email_editText;
            } else if (!phoneInputView.isValid()) {
                cancel = true;
                focusView = phoneInputView;
                Util.showToast(RegisterHereActivity.this, "This number is Invalid");


            } else if (!check_box.isChecked()) {
                cancel = true;
                focusView = check_box;
                Util.showToast(RegisterHereActivity.this, "Please Accept Terms.");

            }
        } else {
            if (fname.equals("")) {
                Util.showToast(RegisterHereActivity.this, "First Name is required.");
                cancel = true;
                focusView = first_name_et;
            }


        }
        // Every branch that sets cancel also sets focusView, so focusView is not null here.
        if (cancel) {
            // There was an error; don't attempt reg and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Disable the button and start the registration request.
            if (mobile != null) {
                // The button is disabled before sending, so a second tap cannot start another
                // request until the delegate re-enables it.
                if (phoneInputView.isValid()) {
                    setNextBtnEnable(false);
                    // The names are joined with a single space. An empty last name gives "Ann "
                    // with a trailing space.
                    firstLast_name = first_name_et.getText().toString() + " " + lastname_et.getText().toString();
                    requestUserRegistration(is_register);
                }
            }
        }
    }

    /**
     * type labels the page for the embedded web view, and "reg" is always passed as the fourth
     * argument.
     */
    private void openUrl(String url, String type) {

        if (!url.isEmpty())
            Util.openUrlInEmbeddedWebView(this, url, type, "reg");
    }

    /**
     * The parameter hides the set_phone field, and the local country_code hides the field of the
     * same name. The raw text is set first only so the country code can be read from it. An
     * invalid number leaves the code empty and goes to the else branch.
     */
    private void validateNumber(String set_phone) {
        String country_code = "";

        phoneInputView.setRawText(set_phone);
        if (phoneInputView.isValid()) {
            country_code = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView);
        }
        // For a valid number whose code is "+92", the raw text is first reset to the national
        // number alone, then setNumber is called with the original string. Every other case calls
        // setNumber directly.
        if (country_code.equals("+92")) {
            phoneInputView.setRawText(String.valueOf(phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView)));
            phoneInputView.setNumber(set_phone);

        } else {
            phoneInputView.setNumber(set_phone);
        }
    }


}
