/*
 * Builds, styles and shows the app's pop-up dialogs, each inflated from a layout resource and
 * given the bundled bold typeface plus the current mood colour on crosses, button fills and button
 * text. Each public constructor runs its own set of setup methods. Each setup method creates a
 * Dialog, looks up its views, wires click listeners and keeps the views it needs in fields, so the
 * matching show method only fills in text and calls show. A show method therefore works only on an
 * instance whose constructor, or an explicit setup call, built that dialog. Several setup methods
 * write the same view fields, so whichever ran last decides which dialog those fields point at.
 */
package com.app.weavy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.LoginWebActivity;
import com.app.weavy.PhoneNumberActivity;
import com.app.weavy.Profile;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.UpdatePhoneNumberActivity;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.MessageDialogInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.HomeScreen;

import java.util.HashMap;

public class CustomDialog {
    /**
     * Used to inflate dialogs, load assets and start activities; some listeners also cast it to
     * Activity or CardPreviewActivity, so those paths need a context of that type.
     */
    Context context;
    /**
     * Optional listener read at click time. When it is set, the OK button of the message dialogs
     * and the confirm button of the send-group option dialog call btnClick instead of dismissing,
     * so the listener must close the dialog itself.
     */
    private MessageDialogInterface messageDialogInterface;
    private Dialog registerDialog;
    private Dialog sendGroupOptionDialog;
    /**
     * setupRegisterDialog, setupSendGroupDialog and setupCreditDialog assign these in turn; after
     * the listener-taking constructor they hold the credits dialog's cross and logo.
     */
    private ImageView registerDialogCross, updateNumberDialogCross;
    private ImageView registerDialogLogo, updateNumberDialogLogo;
    /**
     * Assigned by the same three setup methods; because setupCreditDialog runs last in the
     * listener-taking constructor, this ends up as the credits dialog's button, which
     * showCreditDialog relies on.
     */
    private Button registerDialogBtn;
    private Button promoAvailableDialogNorNowBtn;
    private Button promoAvailableDialogRedeemBtn;
    /**
     * Assigned only by setupCreditDialog and read only by showCreditDialog.
     */
    private TextView registerDialogHolderTv;
    private Typeface weavyTypeface;
    private Dialog updateNumberDialog;
    /**
     * Replaced by each message-style setup method (message, first-run, free-send preview and
     * custom message), together with messageDialogHolderTv and messageDialogBtn; every show and
     * dismiss method of those variants acts on whichever instance was built last.
     */
    private Dialog messageDialog;
    private Button updateNumberDialogBtn;
    private Dialog promoAvailableDialog;
    /**
     * Shared by setupPromoAvailableDialog and setupSendGroupOptionDialog, and the same goes for
     * the two promo button fields; no constructor calls both, so on any one instance they belong
     * to the dialog its constructor built.
     */
    private TextView promoAvailableDialogHolderTv;
    private Button messageDialogBtn;
    private TextView messageDialogHolderTv;
    private Dialog forceUpdateDialog;
    private Dialog creditsDialog,loginpromptDialog, promptDialog,sendGroupDialog;
    /**
     * Set by showMessageFreeSendPreviewDialog and read only when the preview button is clicked, so
     * the click uses the card from the latest show call.
     */
    private Cards cards;
    private int index;
    private Dialog extraSmsDialog;
    /**
     * Message view of the send-group dialog, filled by showSendGroupDialog.
     */
    private TextView send_group_dialog_tv;
    /**
     * Set by showLoginPrompt and passed on as the "type" extra when the register button opens
     * RegisterHereActivity; it stays empty until showLoginPrompt runs.
     */
    String navigationType = "";
    /**
     * Stored by showSendGroupDialog so the Done click can copy the same text into
     * CardPreviewActivity.
     */
    String subscriptionPrices;

    /**
     * General constructor with no listener, so message buttons simply dismiss. Because
     * setupCustomMessageDialog runs after setupMessageDialog, messageDialog and its field views
     * end up as the custom variant, with the cross and logo hidden.
     */
    public CustomDialog(Context context) {
        this.context = context;

        setupMessageDialog();
        setupRegisterDialog();
        setupPromoAvailableDialog();
        setupForceUpdateDialog();
        setupCustomMessageDialog();
        setupLoginPromptDialog();
    }

    /**
     * Builds and at once shows a single prompt; no other dialog is set up, so only that prompt is
     * usable from this instance.
     */
    public CustomDialog(Context context, String messsage, DialogClickInterface delegate, String type){
        this.context = context;
        showpromptDialog(messsage,delegate,type);
    }

    /**
     * Constructor for screens that react to button clicks. It builds the register, send-group
     * option, send-group and credits dialogs in that order. This leaves the shared register fields
     * on the credits dialog and the promo fields on the option dialog.
     */
    public CustomDialog(Context context,
                        MessageDialogInterface messageDialogInterface) {
        this.context = context;
        this.messageDialogInterface = messageDialogInterface;

        setupRegisterDialog();
        setupSendGroupOptionDialog();
        setupSendGroupDialog();
        setupCreditDialog();
    }
    /**
     * Builds the bottom-anchored login or register prompt once per instance; only the general
     * constructor calls it, and showLoginPrompt later displays it.
     */
    private void setupLoginPromptDialog() {
        // The typeface is loaded from assets at most once per instance; every setup method repeats
        // this check, so whichever runs first creates it and the rest reuse it.
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        loginpromptDialog = new Dialog(context);
        loginpromptDialog.setContentView(R.layout.login_reg_prompt);
        // A fully transparent window background lets the layout's own shape show, without the
        // default dialog frame around it.
        loginpromptDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));
        Button redeemBtn = loginpromptDialog.findViewById(R.id.redeem_btn);
        Button notnowBtn = loginpromptDialog.findViewById(R.id.not_now_btn);

        TextView holderTv = loginpromptDialog.findViewById(R.id.holder);
        holderTv.setTypeface(weavyTypeface);
        redeemBtn.setTypeface(weavyTypeface);
        notnowBtn.setTypeface(weavyTypeface);

        ImageView cross = loginpromptDialog.findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginpromptDialog.dismiss();
            }
        });
        // The second button sends the user to sign in through PhoneNumberActivity; the two extras
        // mark that the request came from this dialog.
        notnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneNumberActivity.class);
                intent.putExtra("type","signin_from_dialog");
                intent.putExtra("login_from","splash");
                context.startActivity(intent);
                loginpromptDialog.dismiss();
            }
        });
        // The register button forwards navigationType, the value given to the latest
        // showLoginPrompt call.
        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterHereActivity.class);
                intent.putExtra("type",navigationType);
                context.startActivity(intent);
                loginpromptDialog.dismiss();
            }
        });
        Window window = loginpromptDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Anchors the window to the bottom of the screen and clears FLAG_DIM_BEHIND, so the screen
        // behind is not darkened.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }
    /**
     * Records where registration was requested from, then shows the prebuilt prompt; on an
     * instance from the other constructors loginpromptDialog is null.
     */
    public void showLoginPrompt(String type)
    {
        navigationType=type;
        loginpromptDialog.show();
    }
    /**
     * Builds a new prompt on every call, puts the message in the main text view and then
     * configures buttons and visibility by type. The type is compared with equals throughout, so
     * it must not be null. A non-null delegate receives "ok", "cancel" or "copy" together with the
     * type.
     */
    private void showpromptDialog(String messsage, final DialogClickInterface delegate, final String type) {

        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        promptDialog = new Dialog(context);
        promptDialog.setContentView(R.layout.message_dialoge);
        promptDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // With a delegate the user must answer through a button, because back press and outside
        // touch no longer close the dialog; the reminder, lurker, info and disclosure types later
        // make it cancelable again.
        if(delegate!=null){
            promptDialog.setCancelable(false);
        }
        RelativeLayout termsll = promptDialog.findViewById(R.id.term_ll);
        TextView title = promptDialog.findViewById(R.id.title);
        TextView label =promptDialog.findViewById(R.id.label);
        TextView lebel_and = promptDialog.findViewById(R.id.lebel_and);
        TextView labelTerms = promptDialog.findViewById(R.id.label_terms);
        labelTerms.setPaintFlags(labelTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView labelPolicy = promptDialog.findViewById(R.id.label_policy);
        labelPolicy.setPaintFlags(labelPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Both links open in the embedded web view, with the URL read from Prefs under "privacy"
        // or "terms" and an empty default; the cast requires the context to be an Activity.
        labelPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openUrlInEmbeddedWebView((Activity)context,new Prefs(context).getValue("privacy",""),"privacy","pref");
            }
        });
        labelTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.openUrlInEmbeddedWebView((Activity)context,new Prefs(context).getValue("terms",""),"terms","pref");
            }
        });


        // The terms row and the title are hidden by default; only the "contact" type shows them
        // again.
        termsll.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        final CheckBox termsCb = promptDialog.findViewById(R.id.terms_checkbox);
        TextView msg_holderTv = promptDialog.findViewById(R.id.msg_holder);
        TextView msg_copy_holderTv = promptDialog.findViewById(R.id.msg_copy_holder);
        msg_copy_holderTv.setTypeface(weavyTypeface);
        msg_holderTv.setTypeface(weavyTypeface);
        label.setTypeface(weavyTypeface);
        lebel_and.setTypeface(weavyTypeface);
        labelPolicy.setTypeface(weavyTypeface);
        labelTerms.setTypeface(weavyTypeface);
        // The caller's message goes into the main text view; the secondary copy line is shown only
        // for "resend".
        msg_holderTv.setText(messsage);
        final Button okBtn = promptDialog.findViewById(R.id.ok_btn);
        okBtn.setTypeface(weavyTypeface);
        final Button cancelBtn = promptDialog.findViewById(R.id.cancel_btn);
        ImageView crossIV = promptDialog.findViewById(R.id.close);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        cancelBtn.setTypeface(weavyTypeface);
        // Cancel depends on the type. For "resend" it acts as the copy button: it dismisses and
        // reports "copy". For "1stsend" and "2ndsend" it reports "cancel" but leaves the dialog
        // open. Every other type dismisses and then reports "cancel". Each branch calls the
        // delegate.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("resend")){
                    promptDialog.dismiss();
                    delegate.DialogClicked("copy",type);
                }else if(type.equals("1stsend")||type.equals("2ndsend")){
                    delegate.DialogClicked("cancel",type);
                }else {
                    promptDialog.dismiss();
                    delegate.DialogClicked("cancel",type);

                }
            }
        });

        // OK with a delegate and any type but "contact": dismisses, except for "1stsend" and
        // "2ndsend", then reports "ok". For "contact" the click only counts while the terms box is
        // ticked; with the box unticked neither branch matches and nothing happens. With no
        // delegate the click does nothing at all.
        okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null && !type.equals("contact")) {
                            if(!type.equals("1stsend")&&!type.equals("2ndsend")){
                                promptDialog.dismiss();
                            }
                            delegate.DialogClicked("ok", type);
                        } else if (delegate != null && type.equals("contact") && termsCb.isChecked()) {
                            promptDialog.dismiss();
                            delegate.DialogClicked("ok", type);
                        }
                    }
                }
        );
        // Per-type styling: each branch sets the visibility of the cancel button, copy line and
        // cross, and the button labels and colours. A type not listed here keeps the layout
        // defaults plus the shared changes made above.
        if(type.equals("msg")){
            cancelBtn.setVisibility(View.GONE);
            msg_copy_holderTv.setVisibility(View.GONE);
            crossIV.setVisibility(View.INVISIBLE);
            okBtn.setText("Ok");
            okBtn.setTextColor(context.getResources().getColor(R.color.bemomentful_text_gray));
            okBtn.setBackgroundResource(R.drawable.button_gray_bg);
            okBtn.setAllCaps(true);
        }else if(type.equals("contact")){
            termsll.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            msg_copy_holderTv.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            crossIV.setVisibility(View.INVISIBLE);
            cancelBtn.setText("No, I'll enter the number");
            okBtn.setText("Yes, Access my contact list");
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
            termsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(termsCb.isChecked()){
                        okBtn.getBackground().setColorFilter(Color.parseColor("#F43259"), PorterDuff.Mode.SRC_OVER);
                    }else {
                        okBtn.getBackground().setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_OVER);
                    }
                }
            });
            // Sets the initial grey to match the unticked box, because the change listener fires
            // only when the box changes.
            okBtn.getBackground().setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_OVER);

        }else if(type.equals("resend")){
            msg_copy_holderTv.setVisibility(View.VISIBLE);
            crossIV.setVisibility(View.VISIBLE);
            msg_copy_holderTv.setText(Constants.text.get(0).getMailbox_copy_clipboard());
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText("copy");
            cancelBtn.setTextColor(context.getResources().getColor(R.color.white));
            cancelBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setText("let's start");
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
        }else if(type.equals("sendEmail")){
            msg_copy_holderTv.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            crossIV.setVisibility(View.INVISIBLE);
            cancelBtn.setText("Cancel");
            okBtn.setText("Send Email");
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
        }else if(type.equals("sendViaEmail")||type.equals("sendViaWhatsapp")||type.equals("sendViaGuestEmail")){
            msg_copy_holderTv.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            crossIV.setVisibility(View.INVISIBLE);
            okBtn.setText("Ok");
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
        }else if(type.equals("complimentaryNotRegister")){
            msg_copy_holderTv.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            crossIV.setVisibility(View.INVISIBLE);
            cancelBtn.setText("Not now");
            okBtn.setText("Register me");
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
        }else if(type.equals("3rdLaunch")||type.equals("9thLaunch")||type.equals("lurckerpopup")||type.equals("lurckerregisterpopup")){
            promptDialog.setCancelable(true);
            cancelBtn.setVisibility(View.GONE);
            msg_copy_holderTv.setVisibility(View.GONE);
            crossIV.setVisibility(View.INVISIBLE);
           if(type.equals("3rdLaunch")) {
               okBtn.setText(Constants.text.get(0).getApp_welcome_1st_reminder_action_title());
           }else if(type.equals("lurckerpopup")) {
               okBtn.setText(Constants.text.get(0).getApp_lurker_popup_button());
           }else if(type.equals("lurckerregisterpopup")) {
               okBtn.setText(Constants.text.get(0).getApp_registered_popup_button());
           }else {
               okBtn.setText(Constants.text.get(0).getApp_welcome_2nd_reminder_action_title());
           }
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);

        }else if(type.equals("info_popup")){
            promptDialog.setCancelable(true);
            cancelBtn.setVisibility(View.GONE);
            msg_copy_holderTv.setVisibility(View.GONE);
            crossIV.setVisibility(View.INVISIBLE);
            okBtn.setText(Constants.text.get(0).getApp_send_info_popup_action_title());
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);

        }else if(type.equals("disclosure_popup")){
            promptDialog.setCancelable(true);
            msg_copy_holderTv.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText("Cancel");
            crossIV.setVisibility(View.INVISIBLE);
            okBtn.setText("Ok");
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
        }else if(type.equals("1stsend")||type.equals("2ndsend")){
            msg_copy_holderTv.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            crossIV.setVisibility(View.INVISIBLE);
            cancelBtn.setText("Cancel");
            if(type.equals("1stsend")) {
                okBtn.setText(Constants.text.get(0).getApp_first_send_popup_action_title());
            }else {
                okBtn.setText(Constants.text.get(0).getApp_second_send_popup_action_title());
            }
            okBtn.setTextColor(context.getResources().getColor(R.color.white));
            okBtn.setBackgroundResource(R.drawable.pink_button_bg);
            okBtn.setAllCaps(false);
        }else if(type.equals("sendTry")){
                cancelBtn.setVisibility(View.GONE);
                msg_copy_holderTv.setVisibility(View.GONE);
                crossIV.setVisibility(View.INVISIBLE);
                okBtn.setText("Got It");
                okBtn.setTextColor(context.getResources().getColor(R.color.bemomentful_text_gray));
                okBtn.setBackgroundResource(R.drawable.button_gray_bg);
                okBtn.setAllCaps(true);
        }


        // Shown only after every type-specific change, so the user never sees the default layout
        // state.
        promptDialog.show();
    }
    /**
     * Builds the register prompt. Its button opens LoginWebActivity, dismisses the dialog and
     * hides the system UI. Mood colours are applied in showRegisterDialog rather than here.
     */
    private void setupRegisterDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        registerDialog = new Dialog(context);
        registerDialog.setContentView(R.layout.register_dialog);
        registerDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        registerDialogCross = registerDialog
                .findViewById(R.id.cross);
        registerDialogLogo = registerDialog
                .findViewById(R.id.logo);
        TextView holderTv = registerDialog
                .findViewById(R.id.holder);
        holderTv.setTypeface(weavyTypeface);
        registerDialogCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRegisterDialog();
            }
        });
        registerDialogBtn = registerDialog
                .findViewById(R.id.register_btn);
        registerDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginWebActivity.class);
                context.startActivity(intent);
                dismissRegisterDialog();
                Util.hideSystemUI(context);
            }
        });
        registerDialogBtn.setTypeface(weavyTypeface);

    }

    /**
     * Tints the cross, the item1 layer of the button background and the button text with the mood
     * colour on every call, so a colour changed since setup is picked up. The casts need the
     * background to be a LayerDrawable whose item1 layer is a GradientDrawable. The views used are
     * those in the shared register fields.
     */
    public void showRegisterDialog() {
        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        registerDialogCross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) registerDialogBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        registerDialogBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        registerDialog.show();
    }

    private void dismissRegisterDialog()
    {
        registerDialog.dismiss();
    }
    /**
     * Builds the send-group notice into the shared register fields. Its Done button dismisses the
     * dialog and copies the stored subscriptionPrices into the static
     * CardPreviewActivity.promptText1Tv, which must already be set.
     */
    private void setupSendGroupDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        sendGroupDialog = new Dialog(context);
        sendGroupDialog.setContentView(R.layout.send_group_dialog);
        sendGroupDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        registerDialogCross = sendGroupDialog
                .findViewById(R.id.cross);
        registerDialogLogo = sendGroupDialog
                .findViewById(R.id.logo);
        send_group_dialog_tv = sendGroupDialog
                .findViewById(R.id.holder);
        send_group_dialog_tv.setTypeface(weavyTypeface);
        registerDialogCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSendGroupDialog();
            }
        });
        registerDialogBtn = sendGroupDialog
                .findViewById(R.id.register_btn);
        registerDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSendGroupDialog();
                CardPreviewActivity.promptText1Tv.setText(subscriptionPrices);
            }
        });
        registerDialogBtn.setTypeface(weavyTypeface);

    }

    /**
     * Finds the cross and the button through the dialog itself, so it works even though
     * setupCreditDialog later reassigns the shared register fields. The prices are stored before
     * showing so the Done click writes the same text that is displayed.
     */
    public void showSendGroupDialog(String subscriptionPrices,String title)
    {
        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        ((ImageView) sendGroupDialog.findViewById(R.id.cross)).setColorFilter(intColor);
        ((Button) sendGroupDialog.findViewById(R.id.register_btn)).setText("Done");
        this.subscriptionPrices = subscriptionPrices;
        send_group_dialog_tv.setText(subscriptionPrices);
        sendGroupDialog.show();
    }

    private void dismissSendGroupDialog()
    {
        sendGroupDialog.dismiss();
    }
    /*Credit Dialog*/
    private void setupCreditDialog() {
        // Builds the credits notice; both the cross and the button only dismiss it.
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        // This is the last of the three setups in the listener-taking constructor, so
        // registerDialogCross, Logo, HolderTv and Btn keep this dialog's views.
        creditsDialog = new Dialog(context);
        creditsDialog.setContentView(R.layout.credits_dialog);
        creditsDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        registerDialogCross = creditsDialog
                .findViewById(R.id.cross);
        registerDialogLogo = creditsDialog
                .findViewById(R.id.logo);
        registerDialogHolderTv = creditsDialog
                .findViewById(R.id.holder);
        registerDialogHolderTv.setTypeface(weavyTypeface);
        registerDialogCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCreditDialog();
            }
        });
        registerDialogBtn = creditsDialog
                .findViewById(R.id.register_btn);
        registerDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCreditDialog();
            }
        });
        registerDialogBtn.setTypeface(weavyTypeface);

    }

    /**
     * Sets the button label and message, then shows. It relies on the shared register fields
     * holding the credits dialog's views, which is true only for instances from the
     * listener-taking constructor.
     */
    public void showCreditDialog(String buttonTitle, String message) {
        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        registerDialogBtn.setText(buttonTitle);
        registerDialogHolderTv.setText(message);
        creditsDialog.show();
    }

    private void dismissCreditDialog()
    {
        creditsDialog.dismiss();
    }

    /**
     * Builds the phone-number prompt from the register layout, with fixed text and label and mood
     * colours applied straight away. The parameter context shadows the field and is used for every
     * call in this method and its listeners.
     */
    private void setupUpdateNumberDialog(final Context context) {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        updateNumberDialog = new Dialog(context);
        updateNumberDialog.setContentView(R.layout.register_dialog);
        updateNumberDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        updateNumberDialogCross = updateNumberDialog
                .findViewById(R.id.cross);
        updateNumberDialogLogo = updateNumberDialog
                .findViewById(R.id.logo);
        TextView holderTv = updateNumberDialog
                .findViewById(R.id.holder);
        holderTv.setText("In order to send a Moment,  we require that you register your phone number first.");
        holderTv.setTypeface(weavyTypeface);
        updateNumberDialogCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUpdateNumberDialog();
            }
        });
        updateNumberDialogBtn = updateNumberDialog
                .findViewById(R.id.register_btn);
        updateNumberDialogBtn.setText("Register");
        updateNumberDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UpdatePhoneNumberActivity and dismisses; the slide transition that follows
                // casts the context to CardPreviewActivity, so this dialog must be opened from
                // that activity.
                Intent intent = new Intent(context, UpdatePhoneNumberActivity.class);
                context.startActivity(intent);
                dismissUpdateNumberDialog();
                ((CardPreviewActivity)context).overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
            }
        });
        updateNumberDialogBtn.setTypeface(weavyTypeface);


        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        updateNumberDialogLogo.setColorFilter(intColor);
        updateNumberDialogCross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) updateNumberDialogBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        updateNumberDialogBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    /**
     * Rebuilds the dialog on every call with the given context, so each show gets the current mood
     * colour and works on an instance from any constructor.
     */
    public void showUpdateNumberDialog(Context context) {
        setupUpdateNumberDialog(context);
        updateNumberDialog.show();
    }

    private void dismissUpdateNumberDialog()
    {
        updateNumberDialog.dismiss();
    }

    /**
     * Builds the generic message dialog with its cross and logo visible, and stores its text view
     * and button in the shared message fields.
     */
    private void setupMessageDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        messageDialog = new Dialog(context);
        messageDialog.setContentView(R.layout.message_dialog);
        messageDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView cross = messageDialog.findViewById(R.id.cross);
        ImageView logo = messageDialog.findViewById(R.id.logo);
        messageDialogHolderTv = messageDialog
                .findViewById(R.id.holder);
        messageDialogBtn = messageDialog.findViewById(R.id.message_ok_btn);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMessageDialog();
            }
        });

        // With a listener the click only notifies it and the dialog stays open until
        // dismissMessageDialog is called; without one the click dismisses.
        messageDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogInterface != null) {
                    messageDialogInterface.btnClick();
                } else {
                    dismissMessageDialog();
                }
            }
        });

        messageDialogBtn.setTypeface(weavyTypeface);
        messageDialogHolderTv.setTypeface(weavyTypeface);

        // Color.parseColor throws on a string it cannot read, so the mood colour constant must be
        // a valid colour string such as a #RRGGBB value. SRC_ATOP keeps the layer's shape and
        // alpha and replaces its colour.
        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) messageDialogBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        messageDialogBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    /**
     * Stores the listener and then rebuilds messageDialog through setupMessageDialog, which
     * replaces any message-style dialog built before.
     */
    public void setupMessageDialog(MessageDialogInterface messageDialogInterface) {
        this.messageDialogInterface = messageDialogInterface;
        setupMessageDialog();
    }

    /**
     * Fills in the text and shows whichever message-style dialog was built last. When the button
     * text equals the retry_network string, outside taps stop closing it; nothing turns that back
     * on, so it stays that way until the dialog is rebuilt. btnTxt must not be null.
     */
    public void showMessageDialog(String message, String btnTxt) {
        messageDialogHolderTv.setText(message);
        messageDialogBtn.setText(btnTxt);

        if (btnTxt.equals(context.getString(R.string.retry_network))) {
            messageDialog.setCanceledOnTouchOutside(false);
        }

        messageDialog.show();
    }

    public void dismissMessageDialog()
    {
        messageDialog.dismiss();
    }

    /**
     * Builds the same dialog as setupMessageDialog into the same shared fields, so it replaces the
     * current messageDialog.
     */
    private void setupFirstTimeRunDM() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        messageDialog = new Dialog(context);
        messageDialog.setContentView(R.layout.message_dialog);
        messageDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView cross = messageDialog.findViewById(R.id.cross);
        ImageView logo = messageDialog.findViewById(R.id.logo);
        messageDialogHolderTv = messageDialog
                .findViewById(R.id.holder);
        messageDialogBtn = messageDialog.findViewById(R.id.message_ok_btn);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMessageDialog();
            }
        });

        messageDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogInterface != null) {
                    messageDialogInterface.btnClick();
                } else {
                    dismissMessageDialog();
                }
            }
        });

        messageDialogBtn.setTypeface(weavyTypeface);
        messageDialogHolderTv.setTypeface(weavyTypeface);

        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) messageDialogBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        messageDialogBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    /**
     * Uses the same shared fields as showMessageDialog, so it shows whichever message-style dialog
     * was built last, with the same retry rule.
     */
    public void showFirstTimeRunDM(String message, String btnTxt) {
        messageDialogHolderTv.setText(message);
        messageDialogBtn.setText(btnTxt);

        if (btnTxt.equals(context.getString(R.string.retry_network))) {
            messageDialog.setCanceledOnTouchOutside(false);
        }

        messageDialog.show();
    }

    public void dismissFirstTimeRunDM() {
        messageDialog.dismiss();
    }

    /**
     * Builds the free-send preview variant: cross and logo hidden, and the button opens
     * CardPreviewActivity for the stored card.
     */
    private void setupFreeSendPreviewDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        messageDialog = new Dialog(context);
        messageDialog.setContentView(R.layout.message_dialog);
        messageDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView cross = messageDialog.findViewById(R.id.cross);
        ImageView logo = messageDialog.findViewById(R.id.logo);
        // Only outside taps are blocked here; the back key can still close the dialog, because
        // setCancelable is left unchanged.
        messageDialog.setCanceledOnTouchOutside(false);
        logo.setVisibility(View.GONE);
        cross.setVisibility(View.GONE);

        messageDialogHolderTv = messageDialog
                .findViewById(R.id.holder);
        messageDialogBtn = messageDialog.findViewById(R.id.message_ok_btn);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMessageDialog();
            }
        });

        messageDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Numeric id and revision become strings by appending an empty string, for example
                // an id of 42 is sent as "42". The card is read at click time, so it is the one
                // passed to the latest show call.
                Intent intent = new Intent(context, CardPreviewActivity.class);
                intent.putExtra("id", cards.getId() + "");
                intent.putExtra("type", "search");
                intent.putExtra("hero", cards.getHero());
                intent.putExtra("title", cards.getTitle());
                intent.putExtra("animation", cards.getAnimation());
                intent.putExtra("has_sfx", cards.getSfx());
                intent.putExtra("revision", cards.getRevision() + "");
                context.startActivity(intent);
                dismissMessageFreeSendPreviewDialog();
            }
        });

        messageDialogBtn.setTypeface(weavyTypeface);
        messageDialogHolderTv.setTypeface(weavyTypeface);

        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) messageDialogBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        messageDialogBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    /**
     * Rebuilds the dialog before storing the card and setting the text. Because the rebuild
     * replaces messageDialog, later message-dialog calls on this instance act on the preview
     * dialog.
     */
    public void showMessageFreeSendPreviewDialog(String message, String btnTxt, Cards cards) {
        setupFreeSendPreviewDialog();

        this.cards = cards;

        messageDialogHolderTv.setText(message);
        messageDialogBtn.setText(btnTxt);

        messageDialog.show();
    }

    public void dismissMessageFreeSendPreviewDialog()
    {
        messageDialog.dismiss();
    }

    /**
     * Builds the custom message variant with cross and logo hidden. In the general constructor it
     * runs after setupMessageDialog, so it is the dialog that both showMessageDialog and
     * showCustomMessageDialog display.
     */
    private void setupCustomMessageDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        messageDialog = new Dialog(context);
        messageDialog.setContentView(R.layout.message_dialog);
        messageDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView cross = messageDialog.findViewById(R.id.cross);
        ImageView logo = messageDialog.findViewById(R.id.logo);

        cross.setVisibility(View.GONE);

        messageDialogHolderTv = messageDialog
                .findViewById(R.id.holder);
        messageDialogBtn = messageDialog.findViewById(R.id.message_ok_btn);

        logo.setVisibility(View.GONE);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustomMessageDialog();
            }
        });

        // Same rule as the plain message dialog: a listener, if set, takes over dismissal.
        messageDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogInterface != null) {
                    messageDialogInterface.btnClick();
                } else {
                    dismissCustomMessageDialog();
                }
            }
        });

        messageDialogBtn.setTypeface(weavyTypeface);
        messageDialogHolderTv.setTypeface(weavyTypeface);


        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) messageDialogBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        messageDialogBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    /**
     * Stores the listener and then rebuilds through setupMessageDialog, so the resulting dialog
     * shows its cross and logo.
     */
    public void setupCustomMessageDialog(MessageDialogInterface messageDialogInterface) {
        this.messageDialogInterface = messageDialogInterface;
        setupMessageDialog();
    }

    /**
     * Same text, retry and show rules as showMessageDialog, on the same shared dialog.
     */
    public void showCustomMessageDialog(String message, String btnTxt) {
        messageDialogHolderTv.setText(message);
        messageDialogBtn.setText(btnTxt);

        if (btnTxt.equals(context.getString(R.string.retry_network))) {
            messageDialog.setCanceledOnTouchOutside(false);
        }

        messageDialog.show();
    }

    public void dismissCustomMessageDialog()
    {
        messageDialog.dismiss();
    }

    /**
     * Builds the promo offer. Redeem opens Profile with type "redemption_codes" and dismisses;
     * both "not now" and the cross only dismiss. Both buttons get mood-coloured fills and text.
     */
    private void setupPromoAvailableDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        promoAvailableDialog = new Dialog(context);
        promoAvailableDialog.setContentView(R.layout.promo_available_dialog);
        promoAvailableDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView cross = promoAvailableDialog.findViewById(R.id.cross);
        ImageView logo = promoAvailableDialog.findViewById(R.id.logo);
        promoAvailableDialogHolderTv = promoAvailableDialog.findViewById(R.id.holder);
        promoAvailableDialogRedeemBtn = promoAvailableDialog.findViewById(R.id.redeem_btn);
        promoAvailableDialogNorNowBtn = promoAvailableDialog.findViewById(R.id.not_now_btn);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPromoAvailableDialog();
            }
        });

        promoAvailableDialogRedeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Profile.class);
                intent.putExtra("type", "redemption_codes");
                context.startActivity(intent);
                dismissPromoAvailableDialog();
            }
        });

        promoAvailableDialogNorNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPromoAvailableDialog();
            }
        });

        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ldRedeem = (LayerDrawable) promoAvailableDialogRedeemBtn.getBackground();
        LayerDrawable ldNorNow = (LayerDrawable) promoAvailableDialogNorNowBtn.getBackground();
        GradientDrawable gradientDrawableRedeem = (GradientDrawable) ldRedeem.findDrawableByLayerId(R.id.item1);
        GradientDrawable gradientDrawableNorNow = (GradientDrawable) ldNorNow.findDrawableByLayerId(R.id.item1);
        gradientDrawableRedeem.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        gradientDrawableNorNow.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        promoAvailableDialogRedeemBtn.setTextColor(intColor);
        promoAvailableDialogNorNowBtn.setTextColor(intColor);

        promoAvailableDialogHolderTv.setTypeface(weavyTypeface);
        promoAvailableDialogRedeemBtn.setTypeface(weavyTypeface);
        promoAvailableDialogNorNowBtn.setTypeface(weavyTypeface);
    }

    /**
     * The text is set at once, but the show is posted 2000 ms later on a Handler bound to the
     * calling thread's Looper, so this must be called from a thread that has one, such as the main
     * thread.
     */
    public void showPromoAvailableDialog(String message, String yesText, String noText) {
        promoAvailableDialogHolderTv.setText(message);
        promoAvailableDialogRedeemBtn.setText(yesText);
        promoAvailableDialogNorNowBtn.setText(noText);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                promoAvailableDialog.show();
            }
        }, 2000);
    }

    private void dismissPromoAvailableDialog() {
        promoAvailableDialog.dismiss();
    }

    /**
     * Builds the forced-update notice. It cannot be cancelled by back press or outside taps, and
     * the cross is INVISIBLE, so it keeps its space but cannot be tapped. The Update button is the
     * only way out.
     */
    private void setupForceUpdateDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        forceUpdateDialog = new Dialog(context);
        forceUpdateDialog.setContentView(R.layout.message_dialog);
        forceUpdateDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        forceUpdateDialog.setCancelable(false);

        ImageView cross = forceUpdateDialog.findViewById(R.id.cross);
        ImageView logo = forceUpdateDialog.findViewById(R.id.logo);
        TextView holderTv = forceUpdateDialog
                .findViewById(R.id.holder);
        Button messageBtn = forceUpdateDialog.findViewById(R.id.message_ok_btn);
        cross.setVisibility(View.INVISIBLE);

        messageBtn.setText("Update");
        // The message comes from the HomeScreen strings map ("unsupported_client") when that map
        // has entries, otherwise from the first Constants.text entry. When Constants.text is null
        // or empty the layout's default text stays. The text is read once, at setup time.
        if(Constants.text!=null&&Constants.text.size()>0){
            if(HomeScreen.getStringsHashMap().size()>0){
                holderTv.setText((CharSequence) HomeScreen.getStringsHashMap().get("unsupported_client"));
            }else{
                holderTv.setText(Constants.text.get(0).getApp_unsupported_client());
            }}
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissForceUpdateDialog();
            }
        });

        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is chosen with the same precedence, "downloads_google" from the map or
                // else getGoogle(). An empty URL makes the click do nothing, so the dialog stays
                // up.
                String updateUrl = "";
                if(Constants.text!=null&&Constants.text.size()>0){
                    if(HomeScreen.getStringsHashMap().size()>0){
                        updateUrl = (String) HomeScreen.getStringsHashMap().get("downloads_google");
                    }else if(Constants.text.size()>0){
                        updateUrl = Constants.text.get(0).getGoogle();
                    }}

                if(!updateUrl.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                    context.startActivity(intent);
                    dismissForceUpdateDialog();
                }
            }
        });

        messageBtn.setTypeface(weavyTypeface);
        holderTv.setTypeface(weavyTypeface);

        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ld = (LayerDrawable) messageBtn.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.item1);
        gradientDrawable.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        messageBtn.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    /**
     * Skips show when the dialog is already visible, so repeated calls do not show it again.
     */
    public void showForceUpdateDialog() {
        if (!forceUpdateDialog.isShowing())
            forceUpdateDialog.show();
    }

    public void dismissForceUpdateDialog()
    {
        forceUpdateDialog.dismiss();
    }

    /**
     * Builds the pricing-options dialog into the shared promo fields. Confirm hands off to the
     * listener if one is set and otherwise dismisses; "not now" and the cross dismiss. Text
     * colours are set in showSendGroupOptionsDialog, not here.
     */
    private void setupSendGroupOptionDialog() {
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        sendGroupOptionDialog = new Dialog(context);
        sendGroupOptionDialog.setContentView(R.layout.see_pricing_options_dialog);
        sendGroupOptionDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView cross = sendGroupOptionDialog.findViewById(R.id.cross);
        ImageView logo = sendGroupOptionDialog.findViewById(R.id.logo);
        promoAvailableDialogHolderTv = sendGroupOptionDialog.findViewById(R.id.holder);
        promoAvailableDialogRedeemBtn = sendGroupOptionDialog.findViewById(R.id.redeem_btn);
        promoAvailableDialogNorNowBtn = sendGroupOptionDialog.findViewById(R.id.not_now_btn);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSendGroupOptionDialog();
            }
        });

        promoAvailableDialogRedeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogInterface != null) {
                    messageDialogInterface.btnClick();
                } else {
                    dismissSendGroupOptionDialog();
                }

            }
        });

        promoAvailableDialogNorNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSendGroupOptionDialog();
            }
        });

        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ldRedeem = (LayerDrawable) promoAvailableDialogRedeemBtn.getBackground();
        LayerDrawable ldNorNow = (LayerDrawable) promoAvailableDialogNorNowBtn.getBackground();
        GradientDrawable gradientDrawableRedeem = (GradientDrawable) ldRedeem.findDrawableByLayerId(R.id.item1);
        GradientDrawable gradientDrawableNorNow = (GradientDrawable) ldNorNow.findDrawableByLayerId(R.id.item1);
        gradientDrawableRedeem.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        gradientDrawableNorNow.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);

        promoAvailableDialogHolderTv.setTypeface(weavyTypeface);
        promoAvailableDialogRedeemBtn.setTypeface(weavyTypeface);
        promoAvailableDialogNorNowBtn.setTypeface(weavyTypeface);
    }

    public void dismissSendGroupOptionDialog()
    {
        sendGroupOptionDialog.dismiss();
    }

    /**
     * Sets the message and both labels, makes both button texts black on every call and shows the
     * dialog.
     */
    public void showSendGroupOptionsDialog(String message, String yesText, String noText) {
        promoAvailableDialogHolderTv.setText(message);
        promoAvailableDialogRedeemBtn.setText(yesText);
         promoAvailableDialogRedeemBtn.setTextColor(Color.parseColor("#000000"));
        promoAvailableDialogNorNowBtn.setText(noText);
        promoAvailableDialogNorNowBtn.setTextColor(Color.parseColor("#000000"));
        sendGroupOptionDialog.show();
    }
    /**
     * Must run before showExtraSmsDialog. It builds a non-cancelable dialog from the map keys
     * "message", "confirm" and "deny", and each call replaces the previous dialog. The confirm
     * button also reads "recipient_phone", "recipients" and "sms".
     */
    public void setupExtraSmsDialog(final HashMap<String,String> extraSmsMap){

        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        extraSmsDialog = new Dialog(context);
        extraSmsDialog.setContentView(R.layout.promo_available_dialog);
        extraSmsDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));
        extraSmsDialog.setCancelable(false);

        ImageView cross = extraSmsDialog.findViewById(R.id.cross);
        ImageView logo = extraSmsDialog.findViewById(R.id.logo);
        TextView holder = extraSmsDialog.findViewById(R.id.holder);
        TextView redeemBtn = extraSmsDialog.findViewById(R.id.redeem_btn);
        TextView nornowBtn = extraSmsDialog.findViewById(R.id.not_now_btn);

        holder.setText(extraSmsMap.get("message"));
        redeemBtn.setText(extraSmsMap.get("confirm"));
        nornowBtn.setText(extraSmsMap.get("deny"));

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExtraSmsDialog();
            }
        });

        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the follow-up send popup in dismissExtraSmsDialog runs even
                // if no app can take the SMS intent.
                dismissExtraSmsDialog();
                // Builds an sms: URI for the single phone number. TextUtils.isEmpty treats null as
                // empty, so when "recipient_phone" is missing or "" the address extra falls back
                // to "recipients"; otherwise the phone number is used for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                        "sms", extraSmsMap.get("recipient_phone"), null));

                if (TextUtils.isEmpty(extraSmsMap.get("recipient_phone")))
                    intent.putExtra("address", extraSmsMap.get("recipients"));
                else
                    intent.putExtra("address", extraSmsMap.get("recipient_phone"));

                intent.putExtra("sms_body",  extraSmsMap.get("sms"));
                // Asks a messaging app that honours this extra to return here after sending; if
                // starting the activity fails, the exception is printed and the dialog stays
                // dismissed.
                intent.putExtra("exit_on_sent", true);

                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        nornowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExtraSmsDialog();
            }
        });

        // Same mood tinting as the promo dialog; both buttons need LayerDrawable backgrounds with
        // a GradientDrawable item1 layer.
        int intColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        cross.setColorFilter(intColor);
        LayerDrawable ldRedeem = (LayerDrawable) redeemBtn.getBackground();
        LayerDrawable ldNorNow = (LayerDrawable) nornowBtn.getBackground();
        GradientDrawable gradientDrawableRedeem = (GradientDrawable) ldRedeem.findDrawableByLayerId(R.id.item1);
        GradientDrawable gradientDrawableNorNow = (GradientDrawable) ldNorNow.findDrawableByLayerId(R.id.item1);
        gradientDrawableRedeem.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        gradientDrawableNorNow.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        redeemBtn.setTextColor(intColor);
        nornowBtn.setTextColor(intColor);

        holder.setTypeface(weavyTypeface);
        redeemBtn.setTypeface(weavyTypeface);
        nornowBtn.setTypeface(weavyTypeface);

    }

    /**
     * Needs setupExtraSmsDialog to have run, and skips show when the dialog is already visible.
     */
    public void showExtraSmsDialog() {
        if(!extraSmsDialog.isShowing()) {
            extraSmsDialog.show();
        }
    }
    /**
     * Every way out of the extra SMS dialog (cross, confirm, deny) comes here. After dismissing it
     * asks CardPreviewActivity to show its first or second send popup. If the context is another
     * type, the cast fails, the exception is caught and printed, and only the dismissal takes
     * effect.
     */
    private void dismissExtraSmsDialog()
    {
        extraSmsDialog.dismiss();
        try {
            ((CardPreviewActivity)context).show1st2ndSendPopup(true);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
