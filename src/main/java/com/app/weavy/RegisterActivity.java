/*
 * Runs the sign-up screen where a user picks a display name, username and password, checks them on
 * the device, and hands them to a RegisterTask whose result comes back through the LoginInterface
 * delegate built in init. On success the delegate stores the returned token, the promos flag and
 * the profile in Prefs. It then opens the terms page, the home screen, or sends the push token and
 * closes, depending on the terms flag and the "type" extra. Back, the back arrow and the login row
 * all reopen PhoneNumberActivity with the same "type", so the caller's flow carries through.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.interfaces.LoginInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.tasks.RegisterTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterActivity extends AppCompatActivity {

    TextView login_text, login_account, done, title, descriptionTv;
    ImageView back;
    EditText editText_username, editText_name, editText_password, editText_email;
    TextInputLayout text_input_layout_name, text_input_layout_password, text_input_layout_username, text_input_layout_email;
    /**
     * Set by validateAccountFields to the first field that failed, so that field can take focus;
     * it keeps its last value between attempts.
     */
    private View focusView = null;
    Prefs prefs;
    ProgressBar progressbar;
    LoginInterface delegate;
    Typeface weavyTypeface;
    CustomDialog customDialog;
    RelativeLayout doneRl;
    /**
     * Read once from the launching intent, or the empty string when the extra is absent; it picks
     * the route after a successful sign-up and is passed back to PhoneNumberActivity.
     */
    String type;
    LinearLayout loginll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        customDialog = new CustomDialog(this);
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        } else type = "";
        // init must run after setContentView, because every findViewById lookup in it needs the
        // inflated layout.
        init();
        Util.setAdjustSoftInputMode(this);

    }

    private void init() {
        prefs = new Prefs(this);

        title = findViewById(R.id.title);
        title.setTypeface(weavyTypeface);

        text_input_layout_name = findViewById(R.id.text_input_layout_name);

        text_input_layout_password = findViewById(R.id.text_input_layout_password);

        text_input_layout_username = findViewById(R.id.text_input_layout_username);



        login_text = findViewById(R.id.login_text);

        descriptionTv=findViewById(R.id.description_tv);



        // OR-ing the underline flag into the current flags adds the underline without clearing any
        // paint flags already set.
        login_text.setPaintFlags(login_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        login_account = findViewById(R.id.login_account);


        loginll=findViewById(R.id.loginll);

        doneRl = findViewById(R.id.done_rl);

        loginll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreviousActivity();
                finish();
            }
        });

        // Callback for RegisterTask; output carries the auth token, and an empty output means
        // registration failed.
        delegate = new LoginInterface() {
            @Override
            public void loginResponse(String output, String errorCode, Profile profile, boolean promosAvailable) {
                // Hiding the progress bar and re-enabling the done button come first, so the
                // screen is usable again whatever the outcome.
                progressbar.setVisibility(View.GONE);
                Util.setBtnEnabled(true, doneRl);
                if (!output.equals("")) {
                    prefs.setValue("token", output);

                    prefs.setBool("promos_available", promosAvailable);

                    // With a null profile the token and promos flag are still saved, but no
                    // navigation happens and the screen stays open.
                    if (profile != null) {
                        Util.setProfile(profile, prefs);
                        if (!profile.isTerms_accepted())
                            loadTerms(output);
                        else {
                            // "logout" and "signin" go straight to a new home screen; any other
                            // value, including the empty default, registers the push token and
                            // returns to whatever screen is underneath.
                            if (type.equals("logout") || type.equals("signin")) {
                                Util.startNewHomeActivity(RegisterActivity.this);

                            } else {
                                sendPushToken();
                                finish();
                            }

                        }
                    }

                } else {

                    // Only error code "3" shows a message; any other failure code leaves the
                    // screen without feedback beyond the re-enabled button.
                    if (errorCode.equals("3")) {//username already taken
                        String message = getString(R.string.error_username_taken);
                        Util.showToast(RegisterActivity.this, message);

                    }
                }
            }
        };

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreviousActivity();
                finish();
            }
        });

        done = findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit texts are looked up further down in init, but they exist by the time a
                // click arrives. Values are trimmed, so a name of only spaces counts as empty.
                validateAccountFields(editText_name.getText().toString().trim(),
                        editText_username.getText().toString().trim(),
                        editText_password.getText().toString().trim());
            }
        });

        progressbar = findViewById(R.id.progressbar);

        editText_password = findViewById(R.id.editText_password);
        editText_username = findViewById(R.id.editText_username);
        editText_name = findViewById(R.id.editText_name);


        // Each focus listener swaps the hint: a short label while the field is focused, and a
        // prompting hint on blur only when the field is still empty. A filled field keeps the
        // label.
        editText_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String hint_name = getString(R.string.display_name);
                    text_input_layout_name.setHint(hint_name);
                } else {
                    String hint_name = editText_name.getText().toString();
                    if (hint_name.isEmpty()) {
                        hint_name = getString(R.string.set_your_display_name);
                        text_input_layout_name.setHint(hint_name);
                    }

                }
            }
        });
        editText_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String hint_password = getString(R.string.hint_password);
                    text_input_layout_password.setHint(hint_password);
                } else {
                    String hint_name = editText_password.getText().toString();
                    if (hint_name.isEmpty()) {
                        hint_name = getString(R.string.hint_create_password);
                        text_input_layout_password.setHint(hint_name);
                    }

                }
            }
        });
        editText_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String hint_email = getString(R.string.hint_username);
                    text_input_layout_username.setHint(hint_email);
                } else {
                    String hint_name = editText_username.getText().toString();
                    if (hint_name.isEmpty()) {
                        hint_name = getString(R.string.hint_set_username);
                        text_input_layout_username.setHint(hint_name);
                    }

                }
            }
        });
        // Runs last because it styles views that are looked up throughout init.
        setTypeface();
        setColorFilter();


    }


    @Override
    public void onBackPressed() {
        // startPreviousActivity also calls finish; after the super call that is a repeat request
        // on an activity that is already finishing.
        super.onBackPressed();
        startPreviousActivity();
    }

    private void startPreviousActivity() {
        Intent intent = new Intent(this, PhoneNumberActivity.class);
        // Forwarding the type lets PhoneNumberActivity send the user back here with the same
        // routing later.
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. For example, name "Ann", username "bob" and an empty password flag only the username,
     * as too short (3 < 6), and the password is not checked until that is fixed. Lengths of
     * exactly 6 pass.
     */
    private void validateAccountFields(String name, String username, String password) {
        boolean cancel = false;
        if (name.equals("")) {
            String display_name_required = getString(R.string.error_display_name_required);
            editText_name.setError(display_name_required);
            focusView = editText_name;
            cancel = true;


        } else if (username.equals("")) {
            String username_required = getString(R.string.error_username_required);
            editText_username.setError(username_required);
            focusView = editText_username;
            cancel = true;
        } else if (username.length() < 6) {
            String username_6_char = getString(R.string.error_username_should_have_atleast_6_characters);
            editText_username.setError(username_6_char);
            focusView = editText_username;
            cancel = true;
        } else if (password.equals("")) {
            String password_required = getString(R.string.error_password_required);
            editText_password.setError(password_required);
            focusView = editText_password;
            cancel = true;
        } else if (password.length() < 6) {
            String password_6_char = getString(R.string.error_password_should_have_atleast_6_characters);
            editText_password.setError(password_6_char);
            focusView = editText_password;
            cancel = true;
        }
        // Moving focus to the rejected field brings its error into view; the request is not sent.
        if (cancel) {
            focusView.requestFocus();
        } else {
            Util.setBtnEnabled(false, doneRl);
            // Argument order matters to RegisterTask: URL, username, password, display name, OS
            // version as a string, app version name, email (this screen asks for none). The button
            // stays disabled until the delegate's loginResponse turns it back on.
            new RegisterTask(delegate).execute(Constants.SERVER_URL + "auth/reg/username", username, password, name, Util.getOsVersion(this) + "", Util.getAppVersionName(this), "");



        }

    }

    private void loadTerms(String output) {
        // The terms URL comes from the "terms" preference, with an empty string as the default if
        // it was never stored.
        String terms = prefs.getValue("terms", "");
        Util.openUrlInEmbeddedWebView(RegisterActivity.this, terms, "terms_of_service", "no");
        // Finishing here means the user cannot return to the form after leaving the terms page.
        finish();
    }

    private void sendPushToken() {
        // The second argument is passed as null; the stored preferences supply what the call
        // needs.
        Util.sendPushToken(RegisterActivity.this, null,prefs);
    }

    private void setTypeface() {

        // The font is loaded from assets only on the first call and reused afterwards.
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);

        if (weavyTypeface != null) {
            text_input_layout_name.setTypeface(weavyTypeface);
            text_input_layout_username.setTypeface(weavyTypeface);
            text_input_layout_password.setTypeface(weavyTypeface);

            editText_name.setTypeface(weavyTypeface);
            editText_username.setTypeface(weavyTypeface);
            editText_password.setTypeface(weavyTypeface);

            login_account.setTypeface(weavyTypeface);
            login_text.setTypeface(weavyTypeface);
            title.setTypeface(weavyTypeface);

            // The description gets the same font with the bold style requested on top.
            descriptionTv.setTypeface(weavyTypeface,Typeface.BOLD);
        }
    }

    private void setColorFilter() {
        // Color.parseColor throws IllegalArgumentException if the constant is not a valid colour
        // string such as "#RRGGBB".
        int colorPrimaryDark = Color.parseColor(Constants.SELECTED_MOOD_COLOR);

        descriptionTv.setTextColor(colorPrimaryDark);

    }

}
