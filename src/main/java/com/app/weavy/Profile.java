/*
 * One screen serves three edits, chosen by the "type" extra: changing the display name, changing
 * the email, or redeeming a promo code. onCreate reads type and value, and init wires the views
 * and callbacks. setupTopBar and setupView then show the title and input row for that type. The
 * done button goes through done(): names and emails pass validateAccountFields and
 * updateDisplayName, while codes go to executeRedeemPromoTask. Each request disables the button,
 * and its callback re-enables it before it closes the screen, opens the email code screen or shows
 * a message.
 */
package com.app.weavy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.interfaces.MessageDialogInterface;
import com.app.weavy.interfaces.RedeemPromoInterface;
import com.app.weavy.interfaces.UpdateEmailInterface;
import com.app.weavy.interfaces.UpdateProfileInterface;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.tasks.RedeemPromoTask;
import com.app.weavy.tasks.UpdateEmailTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class Profile extends AppCompatActivity {

    /**
     * Callback for the email-change request; on success it passes the typed email to
     * EmailCodeActivity under request code 1.
     */
    UpdateEmailInterface delegate;
    /**
     * Records whether the last redemption worked, so the dialog's OK button knows whether to close
     * the whole screen.
     */
    boolean redeemSuccess;
    TextInputLayout firstNameInput, text_input_layout_name;
    TextInputEditText firstNameEt;
    EditText redemptionCodeEt, editText_name;
    CustomDialog customDialog;
    TextView title, nameHolder, redemptionCodePlaceholder;
    Button doneRl;
    ImageView back;
    UpdateProfileInterface updateProfileInterface;
    RedeemPromoInterface redeemPromoInterface;
    LinearLayout updateUsernamell, redemptionCodell;
    Prefs prefs;
    /**
     * These start as empty strings, but onCreate overwrites both with the intent extras.
     */
    String type = "", value = "";
    MessageDialogInterface messageDialogInterface;
    Typeface weavyTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        type = getIntent().getStringExtra("type");
        value = getIntent().getStringExtra("value");

        init();
        setupTopBar();
        setupView();
        Util.setAdjustSoftInputMode(this);
    }

    private void init() {

        delegate = new UpdateEmailInterface() {
            @Override
            public void updateEmail(boolean success, String msg) {

                // Results whose message is "codeActivity" are ignored here; for all others the
                // button is re-enabled first so the user can try again.
                if (!msg.equals("codeActivity")) {
                    Util.setBtnEnabled(true, doneRl);
                    if (success) {
                        Intent intent = new Intent(Profile.this, EmailCodeActivity.class);
                        intent.putExtra("email", editText_name.getText().toString());
                        startActivityForResult(intent, 1);

                    } else {

                        // Error code "3" is reported as the email already being taken; every other
                        // failure gets the generic message.
                        if (msg.equals("3")) {
                            Util.showToast(Profile.this, "This email is already taken");
                        } else {
                            Util.showToast(Profile.this, "Unable to send code");
                        }
                    }
                }

            }
        };
        prefs = new Prefs(this);
        customDialog = new CustomDialog(this);
        updateProfileInterface = new UpdateProfileInterface() {
            @Override
            public void updateProfileFinish(String error) {
                Util.setBtnEnabled(true, doneRl);
                // A null error means the name was updated: the change is logged as an analytics
                // event and the screen closes.
                if (error == null) {
                    FabricEvents.MixPanelOnClick("Display name changed", true);
                    finish();

                } else {
                    Util.showToast(Profile.this, Constants.ERROR);
                }
            }
        };
        redeemPromoInterface = new RedeemPromoInterface() {
            @Override
            public void redeemPromoResponse(com.app.weavy.models.Profile profile, int promoPoints, String error) {
                Util.setBtnEnabled(true, doneRl);
                // Success needs both a null error and a returned profile; the profile is saved to
                // prefs before the dialog opens.
                if (error == null && profile != null) {
                    Util.setProfile(profile, prefs);
                    redeemSuccess = true;
                    showRedeemedPopup(true, "", promoPoints);
                } else {
                    redeemSuccess = false;
                    showRedeemedPopup(false, error, promoPoints);
                }
            }
        };
        messageDialogInterface = new MessageDialogInterface() {
            @Override
            public void btnClick() {
                // OK after a successful redemption closes both the dialog and the screen; after a
                // failure it closes only the dialog, so another code can be entered.
                if (redeemSuccess) {
                    customDialog.dismissMessageDialog();
                    finish();
                } else {
                    customDialog.dismissMessageDialog();
                }
            }
        };
        back = findViewById(R.id.back);

        title = findViewById(R.id.title);
        firstNameInput = findViewById(R.id.first_name_input);
        text_input_layout_name = findViewById(R.id.text_input_layout_name);
        nameHolder = findViewById(R.id.name_holder);
        redemptionCodePlaceholder = findViewById(R.id.redemption_code_placeholder);
        firstNameEt = findViewById(R.id.first_name_et);
        editText_name = findViewById(R.id.editText_name);
        redemptionCodeEt = findViewById(R.id.redemption_code_et);
        updateUsernamell = findViewById(R.id.update_username_ll);
        redemptionCodell = findViewById(R.id.redemption_code_ll);
        doneRl = findViewById(R.id.next_btn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        // The back icon and the title are both tinted with the selected mood color.
        int color = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        title.setTextColor(color);
        setTypeface();

    }

    /**
     * A type that matches none of the three leaves the layout's default visibility unchanged.
     */
    private void setupView() {
        if (type.equals("update_name")) {
            redemptionCodell.setVisibility(View.GONE);
            updateUsernamell.setVisibility(View.VISIBLE);
            nameHolder.setText("Enter display name to update");
            editText_name.setHint("Set display name");
        } else if (type.equals("redemption_codes")) {
            redemptionCodell.setVisibility(View.VISIBLE);
            updateUsernamell.setVisibility(View.GONE);
        } else if (type.equals("update_email")) {
            redemptionCodell.setVisibility(View.GONE);
            updateUsernamell.setVisibility(View.VISIBLE);
            nameHolder.setText("Enter Email to update");
            editText_name.setHint("Enter your email");
        }
        // The passed value fills the input in advance, except the "Add email" placeholder, which
        // leaves the field empty for typing.
        if (value != null && !value.equals("Add email")) {
            editText_name.setText(value);
        }
    }

    private void setupTopBar() {
        if (type.equals("update_name")) {
            title.setText("Update Name");
        } else if (type.equals("redemption_codes")) {
            title.setText("Redemption code");
        } else if (type.equals("update_email")) {
            title.setText("Update Email");
        }
    }

    private void showRedeemedPopup(boolean success, String error, int promoPoints) {
        // The listener is attached before the dialog shows, so its OK button is routed to
        // messageDialogInterface.
        customDialog.setupMessageDialog(messageDialogInterface);
        String text = "";
        HashMap<String, String> stringsHashMap = HomeScreen.getStringsHashMap();

        if (success) {
            String fmt = stringsHashMap.get("redeemed_popup_success_fmt");
            // The success text comes from a format pattern in the shared strings map, with
            // promoPoints formatted into it.
            text = String.format(fmt, promoPoints);
            customDialog.showMessageDialog(text, getString(R.string.Ok));
        } else {
            // Error codes map to messages: "5" expired, "3" already redeemed, "4" invalid; any
            // other code shows Constants.ERROR.
            switch (error) {
                case "5":
                    text = stringsHashMap.get("redeemed_popup_expired");
                    break;
                case "3":
                    text = stringsHashMap.get("redeemed_popup_duplicate");
                    break;
                case "4":
                    text = stringsHashMap.get("redeemed_popup_invalid");
                    break;
                default:
                    text = Constants.ERROR;
                    break;
            }
            customDialog.showMessageDialog(text, getString(R.string.Ok));
        }

    }

    private void done() {
        // Name and email share one input field and one validation path; a redemption uses its own
        // field and skips local validation.
        if (type.equals("update_name") || type.equals("update_email")) {
            validateAccountFields(editText_name.getText().toString().trim());
        } else if (type.equals("redemption_codes")) {
            executeRedeemPromoTask();
        }
    }

    private void executeRedeemPromoTask() {
        Util.setBtnEnabled(false, doneRl);
        RedeemPromoTask updateProfileTaskManager = new RedeemPromoTask(redeemPromoInterface);
        // Arguments are the endpoint URL, the saved token (an empty string if none) and the
        // trimmed code as typed.
        updateProfileTaskManager.execute(Constants.SERVER_URL + "user/redeem_promo", prefs.getValue("token", ""), redemptionCodeEt.getText().toString().trim());

    }

    private void validateAccountFields(String s) {
        View focusView = null;
        boolean cancel = false;
        // An empty entry sets the "required" error; for an email, the format check below still
        // runs and can overwrite that message.
        if (s.equals("")) {


            if (type.equals("update_name")) {
                editText_name.setError(getString(R.string.error_display_name_required));
            } else {
                editText_name.setError("Email is required");
            }
            focusView = editText_name;
            cancel = true;
        }
        if (type.equals("update_email")) {
            if (!Util.emailValidator(s)) {
                editText_name.setError("Invalid Email");
                focusView = editText_name;
                cancel = true;
            }
        }


        // Focus moves to the field that has the error; only input that passes every check reaches
        // updateDisplayName.
        if (cancel) {
            focusView.requestFocus();
        } else {
            updateDisplayName(s);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the email code screen; when it returns RESULT_OK this screen closes as
        // well, and any other result keeps it open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }

    }

    /**
     * The button stays disabled until the callback runs; names go through Util.updateProfileCall
     * with the "display_name" field, and emails go through UpdateEmailTask to the
     * update_email_start endpoint.
     */
    private void updateDisplayName(String s) {
        Util.setBtnEnabled(false, doneRl);
        if (type.equals("update_name")) {
            Util.updateProfileCall(updateProfileInterface, "display_name", prefs.getValue("token", ""), s);
        } else {
            new UpdateEmailTask(delegate).execute(Constants.SERVER_URL + "user/profile/update_email_start", prefs.getValue("token", ""), s);
        }
    }

    private void setTypeface() {
        // The bold font is loaded from assets only on the first call and reused after that.
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(Profile.this.getAssets(), Constants.BOLD_FONT_PATH);
        }
        if (weavyTypeface != null) {
            title.setTypeface(weavyTypeface);
            nameHolder.setTypeface(weavyTypeface);
            redemptionCodePlaceholder.setTypeface(weavyTypeface);

            editText_name.setTypeface(weavyTypeface);
            redemptionCodeEt.setTypeface(weavyTypeface);
        }
    }
}
