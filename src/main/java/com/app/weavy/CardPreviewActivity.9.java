package com.app.weavy;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.OpenCloseCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import java.util.ArrayList;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener {

    private ArrayList<Contacts> contactsSuggestionList;

    private RelativeLayout rlBack;

    boolean isDispatchingLayout, isEmail;
    CheckBox cbText, cbWhatsApp, cbEmail;
    public static String searchText;
    TextView tvDispatching, tvNeedToDispatch;
    public String searchEmail;
    private String android_id;

    public LinearLayout llNeedToDispatch;
    LinearLayout llDispatch;
    public Prefs prefs;

    private void searchWeavyUsers(ArrayList<WeavyUsers> weavyUsers) {
        for (Contacts contact : contactsSuggestionList) {
            for (WeavyUsers registerUser : weavyUsers) {
                // Numbers must match exactly. When several registered users match, the last one
                // sets the userId.
                if (registerUser.getPhone().equals(contact.getNumber())) {

                    if (registerUser.isRegister()) {
                        contact.setUserId(registerUser.getPhone());
                    }
                }

            }
        }

    }

    private ArrayList<Contacts> weavyUsers(ArrayList<Contacts> weavyUsers) {
        ArrayList<Contacts> contacts = new ArrayList<>();
        for (Contacts contact : weavyUsers) {
            // Relies on Contacts.equals; keeps the first occurrence and the input order.
            if (!contacts.contains(contact)) {
                contacts.add(contact);
            }
        }
        return contacts;

    }

    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Offsetting by width times -position cancels the pager's own slide, so pages stack in
            // place and only fade. At position 0.25 the page is shifted back by a quarter width.
            view.setTranslationX(view.getWidth() * -position);

            // Pages a full width or more away are hidden, but their alpha is reset to 1 so they
            // appear opaque when they come back.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(1);
                view.setVisibility(View.INVISIBLE);
            } else if (position == 0.0F) {
                view.setAlpha(1);
                view.setVisibility(View.VISIBLE);
            } else {
                if (position < 0) {
                    view.setAlpha(1);
                    view.setVisibility(View.VISIBLE);
                } else {
                    // Only the page coming in from the right fades: position 0.25 gives alpha
                    // 0.75. The page leaving to the left stays opaque beneath it.
                    view.setAlpha(1.0F - Math.abs(position));
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void addChip(int pos) {
    }

    // Soft navigation keys take up space when the real display is larger than the usable one.
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Both axes are checked so a side navigation bar in landscape also counts.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }


    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the regex runs.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    public void emailChecksHandler(boolean isChecked) {
        if (isChecked) {
            isEmail = true;
            // Copies searchText as it is now; later edits are not followed until this is called
            // again.
            searchEmail = searchText;
        } else {
            isEmail = false;
            searchEmail = "";
        }
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void setIncludeContactProfile(boolean status) {
        prefs.setBool("include_contacts", status);
    }


    void showTvNeedToDispatch(Boolean aBoolean, Boolean resetDispatching) {

        // resetDispatching is ignored when aBoolean is true. INVISIBLE keeps tvDispatching's space
        // in the layout.
        if (aBoolean) {
            rlBack.setVisibility(View.GONE);
            llNeedToDispatch.setVisibility(View.VISIBLE);
            tvDispatching.setVisibility(View.INVISIBLE);
        } else {
            llNeedToDispatch.setVisibility(View.GONE);
            tvDispatching.setVisibility(View.VISIBLE);
            if (resetDispatching) {
                llDispatch.setVisibility(View.GONE);
                rlBack.setVisibility(View.GONE);
                // Needs Constants.text to hold at least one entry.
                tvDispatching.setText(Constants.text.get(0).getApp_dispatch_server());
                tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user());
                isDispatchingLayout = false;
                cbText.setChecked(false);
                cbWhatsApp.setChecked(false);
                cbEmail.setChecked(false);
                sentBtnAdjustment(false);
            }

        }
    }


    public void OpenCloseApiCall(String acceptReject, String dispatch) {
        Log.e("OpenCloseApiCall Called", "Api");
        OpenCloseCardTask openCloseCardTask = new OpenCloseCardTask();
        openCloseCardTask.execute(Constants.SERVER_URL_OPEN_SEND_BROWSE, "YOUR_API_KEY", android_id, acceptReject, dispatch);
    }

}
