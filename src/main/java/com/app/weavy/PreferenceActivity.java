/*
 * Builds the settings screen from prefs. The signed-in rows are shown only when a token is stored,
 * and onResume first draws the stored profile, then asks the server for a fresh one. That reply
 * arrives at profileUpdateInterface, is saved with Util.setProfile and drawn again. The sound and
 * auto-preview switches write booleans straight to prefs. The passcode switch hands off to
 * SecurityActivity and is redrawn from prefs when that returns. Help rows open URLs stored in
 * prefs, and logout clears the session and restarts at the home screen.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.VideoAdapter;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import java.util.ArrayList;

/**
 * Settings: the profile and what it links to (name, email, phone, promo codes, groups), the
 * subscription, the sound, auto-preview and passcode switches, the help pages and videos, and
 * signing out.
 */
public class PreferenceActivity extends AppCompatActivity {

    /**
     * Request code that links starting SecurityActivity to its handling in onActivityResult.
     */
    private static final int REQUEST_PASSCODE = 1;

    ImageView back;
    TextView title, name_tv, email_tv, phone_tv, redeem_tv, groups_tv, subscription_status_tv, subscription_tv,
            videos_title_tv, faq_tv, about_tv, privacy_tv, terms_tv, login_tv, logout_tv;
    LinearLayout account_ll, subscription_ll;
    SwitchCompat sound_switch, auto_preview_switch, passcode_switch;
    RecyclerView videos_rv;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    Prefs prefs;
    CustomDialog customDialog;
    ProfileUpdateInterface profileUpdateInterface;
    /**
     * Kept in a field so that showPasscodeState can detach it while setting the switch and then
     * attach it again.
     */
    CompoundButton.OnCheckedChangeListener passcodeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        prefs = new Prefs(this);
        customDialog = new CustomDialog(this);
        init();
        setTypeface();
    }

    private void init() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        account_ll = findViewById(R.id.account_ll);
        name_tv = findViewById(R.id.name_tv);
        email_tv = findViewById(R.id.email_tv);
        phone_tv = findViewById(R.id.phone_tv);
        redeem_tv = findViewById(R.id.redeem_tv);
        groups_tv = findViewById(R.id.groups_tv);
        subscription_ll = findViewById(R.id.subscription_ll);
        subscription_status_tv = findViewById(R.id.subscription_status_tv);
        subscription_tv = findViewById(R.id.subscription_tv);
        sound_switch = findViewById(R.id.sound_switch);
        auto_preview_switch = findViewById(R.id.auto_preview_switch);
        passcode_switch = findViewById(R.id.passcode_switch);
        videos_title_tv = findViewById(R.id.videos_title_tv);
        videos_rv = findViewById(R.id.videos_rv);
        faq_tv = findViewById(R.id.faq_tv);
        about_tv = findViewById(R.id.about_tv);
        privacy_tv = findViewById(R.id.privacy_tv);
        terms_tv = findViewById(R.id.terms_tv);
        login_tv = findViewById(R.id.login_tv);
        logout_tv = findViewById(R.id.logout_tv);

        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(com.app.weavy.models.Profile profile, String error, ArrayList<WeavyUsers> weavyUsers, ArrayList<WeavyGroupUsers> weavyGroupUsers) {
                // Only the profile is used here; when it is null, the values already on screen
                // stay.
                if (profile != null) {
                    Util.setProfile(profile, prefs);
                    showProfile();
                }
            }
        };

        name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile gets the kind of edit in "type" and the current value in "value".
                openProfile("update_name", prefs.getValue("display_name", ""));
            }
        });
        email_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text is passed, so an empty email goes as the "Add email" placeholder
                // set in showProfile.
                openProfile("update_email", email_tv.getText().toString());
            }
        });
        redeem_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promo code screen needs no current value, so an empty one is passed.
                openProfile("redemption_codes", "");
            }
        });
        phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferenceActivity.this, UpdatePhoneNumberActivity.class));
            }
        });
        groups_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferenceActivity.this, ManageGroup.class));
            }
        });
        subscription_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferenceActivity.this, SubscriptionActivity.class));
            }
        });

        // Sound on send and the auto-preview of cards are on unless switched off.
        sound_switch.setChecked(prefs.getBool("sound", true));
        // The listener is attached after the first setChecked, so loading the stored value does
        // not write it back. Each later toggle is saved at once, with no server call.
        sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBool("sound", isChecked);
            }
        });
        auto_preview_switch.setChecked(prefs.getBool("auto_preview", true));
        auto_preview_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBool("auto_preview", isChecked);
            }
        });
        // Switching on asks for the passcode to set; the switch stays on only once it is set.
        // Switching off clears it.
        passcodeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch already shows as on here. onActivityResult then redraws it from
                // password_enable whatever SecurityActivity returned, so it turns off again if no
                // passcode was saved.
                if (isChecked) {
                    startActivityForResult(new Intent(PreferenceActivity.this, SecurityActivity.class), REQUEST_PASSCODE);
                } else {
                    // Turning it off clears both the flag and the stored passcode.
                    prefs.setBool("password_enable", false);
                    prefs.setValue("passcode", "");
                }
            }
        };
        // Setting the first state through showPasscodeState keeps the initial setChecked from
        // starting SecurityActivity or clearing the passcode.
        showPasscodeState();

        videos_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set in all cases; only the visibility depends on whether
        // Constants.video_url is null or empty.
        videos_rv.setAdapter(new VideoAdapter(this));
        if (Constants.video_url == null || Constants.video_url.size() == 0) {
            videos_title_tv.setVisibility(View.GONE);
            videos_rv.setVisibility(View.GONE);
        }

        faq_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each help row reads its URL from a pref of the same key and passes that key as
                // the page type.
                openPage(prefs.getValue("faq", ""), "faq");
            }
        });
        about_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(prefs.getValue("about", ""), "about");
            }
        });
        privacy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(prefs.getValue("privacy", ""), "privacy");
            }
        });
        terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(prefs.getValue("terms", ""), "terms");
            }
        });

        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login uses the same "previous" prompt as the other screens' sign-in checks.
                customDialog.showLoginPrompt("previous");
            }
        });
        logout_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored values are drawn first so the screen is filled before the server replies.
        showProfile();
        // The stored profile shows at once; the server's copy (with the subscription) replaces it.
        if (!prefs.getValue("token", "").equals("")) {
            Util.userProfileCall(profileUpdateInterface, prefs, true);
        }
    }

    private void showProfile() {
        // A stored token is the only sign-in test here; all the account rows, the subscription,
        // the passcode switch and logout follow it.
        boolean signedIn = !prefs.getValue("token", "").equals("");
        account_ll.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        subscription_ll.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        passcode_switch.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        logout_tv.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        login_tv.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        // When signed out, the hidden rows keep whatever text they had before.
        if (!signedIn) {
            return;
        }
        name_tv.setText(prefs.getValue("display_name", ""));
        String email = prefs.getValue("email", "");
        // Profile takes "Add email" as the placeholder of an empty email.
        if (email.equals("")) {
            email_tv.setText("Add email");
        } else {
            email_tv.setText(email);
        }
        phone_tv.setText(prefs.getValue("phone_number", ""));
        showSubscription();
    }

    /**
     * end_date is in seconds as Util.getDate reads it; a subscription counts while that day is
     * not past, as CardPreviewActivity checks it.
     */
    private void showSubscription() {
        String end_date = prefs.getValue("end_date", null);
        // A missing end_date shows no subscription. Otherwise its day and today are compared as
        // yyyy-MM-dd strings, and only a compareDates result of -1 counts as past, so an end day
        // equal to today still shows as active.
        if (end_date != null && Util.compareDates(Util.getDate(Long.parseLong(end_date), "yyyy-MM-dd"), Util.getTodayDate()) != -1) {
            String date = Util.getDate(Long.parseLong(end_date), "MMM dd, yyyy");
            // will_renew picks between the "renews on" and "ends on" wording, both with the same
            // formatted date.
            if (prefs.getBool("will_renew", false)) {
                subscription_status_tv.setText(getString(R.string.subscription_renews_on, date));
            } else {
                subscription_status_tv.setText(getString(R.string.subscription_ends_on, date));
            }
            // The link to the subscription screen is shown only when there is no active
            // subscription.
            subscription_tv.setVisibility(View.GONE);
        } else {
            subscription_status_tv.setText(R.string.subscription_none);
            subscription_tv.setVisibility(View.VISIBLE);
        }
    }

    private void showPasscodeState() {
        // The listener is removed so that setChecked neither starts SecurityActivity nor clears
        // the passcode.
        passcode_switch.setOnCheckedChangeListener(null);
        passcode_switch.setChecked(prefs.getBool("password_enable", false));
        passcode_switch.setOnCheckedChangeListener(passcodeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not looked at; the switch simply follows what SecurityActivity left
        // in prefs.
        if (requestCode == REQUEST_PASSCODE) {
            showPasscodeState();
        }
    }

    private void openProfile(String type, String value) {
        Intent intent = new Intent(this, Profile.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        startActivity(intent);
    }

    private void openPage(String url, String type) {
        // The support URLs come with the config; nothing opens before it has been stored.
        if (!url.isEmpty()) {
            Util.openUrlInEmbeddedWebView(this, url, type, "settings");
        }
    }

    /**
     * Tells the server, resets the prefs as Util keeps them across a sign-out, and starts again
     * at the home screen signed out.
     */
    private void logout() {
        // logoutCall runs first, while the prefs still hold the sign-in, before resetPrefs resets
        // them. The home screen is restarted last, after the cache is cleared.
        Util.logoutCall(prefs);
        Util.resetPrefs(prefs);
        Util.clearCache();
        Util.startNewHomeActivity(this);
    }

    private void setTypeface() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        title.setTypeface(weavyTypefaceSemiBold);
        // The switches are included because SwitchCompat is a TextView subclass, so their labels
        // take the same typeface.
        TextView[] rows = {name_tv, email_tv, phone_tv, redeem_tv, groups_tv, subscription_status_tv, subscription_tv,
                videos_title_tv, faq_tv, about_tv, privacy_tv, terms_tv, login_tv, logout_tv,
                sound_switch, auto_preview_switch, passcode_switch};
        for (TextView row : rows) {
            row.setTypeface(weavyTypeface);
        }
    }
}
