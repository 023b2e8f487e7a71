package com.app.weavy;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.SaveDraftInterface;
import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.models.CardLayout;
import com.app.weavy.tasks.QuickCardSendTask;
import com.app.weavy.tasks.SaveDraftTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card preview screen. It saves drafts, handles guest quick sends by email, and offers the
 * single-or-group send choice with its pricing info popups.
 */
public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface,View.OnClickListener {

    public String type, uid, title, draftUid, hero, group_subscription_price;
    public CardLayout cardpreviewLayout;
    String et_text;
    public Prefs prefs;
    public CustomDialog sendcustomDialog;
    public Dialog   individualAndGroupToDialog, quicksendToDialog;
    public Typeface weavyTypeface;
    public ImageView info_iv;
    private TextView pay_tv;
    TextView individualNextBtn, tvSubscribe;
    private TextView internationalOptions;
    private TextView sendOptionsTv;
    private TextView creditsOptions;
    private TextView sendToGroupTv;
    private RelativeLayout rlUserPrompt;
    RelativeLayout rlSubscribe ;
    ImageView ivOnePerson, ivMorePerson;
    ImageView weavy;
    int individualCount;
    TextView tvOnePerson, tvMorePerson, tvUserPrompt, tvValueMessage  ;
    RelativeLayout rlCross ;
    SendCardInterface sendCardInterface ;
    SaveDraftInterface saveDraftInterface ;
    Handler handler ;
    Runnable runnable ;
    boolean blinking ;
    ObjectAnimator scaleDown1,scaleDown2 ;
    public TextView     message ;
    /**
     * Saves the current card as a draft. isFromHome decides whether an empty message is still
     * saved.
     */
    public void saveDraft(boolean isFromHome) {

        // This only logs an event when editing an existing draft. The save itself does not depend
        // on type, but type must be non-null.
        if (type.equals("draft")) {
            FabricEvents.MixPanelOnClick("Edit Draft", true);

        }
        // Saves coming from home are skipped when the message is blank after trimming. All other
        // callers always save.
        if (isFromHome) {
            if (message != null && message.getText().toString().trim().length() > 0) {
                saveDraftTask();
            }

        } else {
            saveDraftTask();
        }
    }

    /**
     * Posts the draft to the server with the stored token. If draftUid is set, it identifies which
     * draft this is.
     */
    private void saveDraftTask() {
        new SaveDraftTask(saveDraftInterface)
                .execute(new String[]{Constants.SERVER_URL + "mailbox/save_draft", prefs.getValue("token", ""), draftUid, getDraftsDataJson()});
    }

    /**
     * Builds the draft payload: card id, image, title and message text.
     */
    private String getDraftsDataJson() {
        String c = "";
        try {
            JSONObject subCat = new JSONObject();
            // A non-numeric uid throws NumberFormatException, which the JSONException catch does
            // not handle.
            subCat.accumulate("cardID", Integer.parseInt(uid));
            subCat.accumulate("cardImg", hero);
            subCat.accumulate("cardTitle", title);
            subCat.accumulate("message", message.getText().toString());
            c = subCat.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;

    }

    /**
     * Builds the guest quick-send dialog: one recipient address, the terms check box and the send
     * button.
     */
    private void setupQuickSendToDialog() {

        quicksendToDialog = new Dialog(CardPreviewActivity.this);

        quicksendToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quicksendToDialog.setContentView(R.layout.send_to_guest_dialog);
        quicksendToDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent window background lets the layout's own background fill the full-screen
        // dialog.
        quicksendToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        quicksendToDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        RelativeLayout cross = quicksendToDialog.findViewById(R.id.cross) ;
        CheckBox terms_check_box = quicksendToDialog.findViewById(R.id.check_box_terms) ;
        TextView guest_send = quicksendToDialog.findViewById(R.id.guest_send) ;
        final ChipsInput email_et = quicksendToDialog.findViewById(R.id.email_et) ;
        // Constants.text must hold at least one entry, since its first element supplies every
        // label in these dialogs.
        email_et.mChipsAdapter.mHintLabel = Constants.text.get(0).getApp_quick_send_sendstring();
        email_et.mChipsAdapter.mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        TextView terms_tv = quicksendToDialog.findViewById(R.id.terms_tv) ;
        TextView label_quick_send = quicksendToDialog.findViewById(R.id.label_quick_send) ;
        label_quick_send.setText(Constants.text.get(0).getApp_quick_send_infostring());
        terms_tv.setPaintFlags(terms_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Util.openUrlInEmbeddedWebView(CardPreviewActivity.this
                        , prefs.getValue("quick_send_terms", ""), "quick_send", "quick_send");
            }
        });
        email_et.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                // Removing the chip clears et_text, so guest_send fails validation until an
                // address is typed again.
                et_text = "";

            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Once a chip exists, typing no longer updates et_text. The address that was typed
                // before the chip was added stays as the value to send.
                if (text == null || email_et.getSelectedChipList().size() != 0) {
                    return;
                }
                et_text = text.toString().trim();
                if (Util.emailValidator(text.toString().trim())) {
                    guest_send.setBackgroundResource(R.drawable.pink_bg_white_border);
                } else {
                    guest_send.setBackgroundResource(R.drawable.button_bg_white);
                }
            }


            @Override
            public void onNextButtonClicked() {
                boolean et_check = CardPreviewActivity.isValidEmail(et_text);
                // The one-chip limit is checked before validity, so a second address is refused
                // even if it is well formed.
                if(email_et.getSelectedChipList().size()==1){
                    sendcustomDialog.showCreditDialog("OK", "You can add single Email Address");
                }else if (!et_check) {
                    sendcustomDialog.showCreditDialog("OK", "Please Enter a Valid Email Address");
                } else if(et_check)
                {
                    // The validated typed text is turned into the single chip, and the keyboard is
                    // hidden.
                    email_et.addDuplicateChip(et_text, "true");
                    Util.hideSoftInputKeyboard(CardPreviewActivity.this, email_et);
                }

            }


        });
        guest_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending validates et_text rather than the chip list. The checks run in a fixed
                // order: address first, then the terms box, then the remaining quick-send quota.
                boolean et_check = Util.emailValidator(et_text);
                if(!et_check)
                {
                    sendcustomDialog.showCreditDialog("OK","Please Enter a Valid Email Address");
                }
               else if(!terms_check_box.isChecked())
                {
                    sendcustomDialog.showCreditDialog("OK","Please Accept Terms and Conditions");
                }
                else if (prefs.getInt("quick_sends", 0) <= 0) {
                    sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_quick_sent_limit_reached());
                } else {
                    Toast.makeText(CardPreviewActivity.this, "Sending ...", Toast.LENGTH_SHORT).show();
                    // This flag is set before the task starts, so it is already true when the send
                    // result comes back.
                    QuicSendCardsActivity.navigateBack = true ;
                    new QuickCardSendTask(sendCardInterface)
                            .execute(new String[]{Constants.SERVER_URL+"public/quick_send", et_text, uid, message.getText().toString(), QuicSendCardsActivity.campaign_uid});
                }

            }
        });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quicksendToDialog.dismiss();
            }
        });
    }

    /**
     * Builds the single-versus-group send chooser. The chooser starts with nothing selected, and
     * the Next button is enabled only after a choice is made.
     */
    private void setupIndividualAndGroupToDialog() {
        individualAndGroupToDialog = new Dialog(CardPreviewActivity.this);
        individualAndGroupToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        individualAndGroupToDialog.setContentView(R.layout.individual_and_group_sends_layout);
        individualAndGroupToDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        individualAndGroupToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        individualAndGroupToDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Closing the dialog in any way returns it to the no-selection state, stops the blink loop
        // and hides the system UI again.
        individualAndGroupToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                toggleWriteMessageRl(0);
                ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
                individualCount = 0;
                setTextTitle(tvUserPrompt);
                individualNextBtnUi(false);
                rlUserPrompt.setVisibility(View.GONE);
                rlSubscribe.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                Util.hideSystemUI(CardPreviewActivity.this);

            }
        });
        ivOnePerson = (ImageView) individualAndGroupToDialog.findViewById(R.id.ivOnePerson);
        ivMorePerson = (ImageView) individualAndGroupToDialog.findViewById(R.id.ivMorePerson);
        tvOnePerson = (TextView) individualAndGroupToDialog.findViewById(R.id.tvOnePerson);
        tvMorePerson = (TextView) individualAndGroupToDialog.findViewById(R.id.tvMorePerson);
        individualNextBtn = (TextView) individualAndGroupToDialog.findViewById(R.id.individualNextBtn);
        rlCross = (RelativeLayout) individualAndGroupToDialog.findViewById(R.id.rlCross);
        tvUserPrompt = individualAndGroupToDialog.findViewById(R.id.tvUserPrompt);
        rlUserPrompt = (RelativeLayout) individualAndGroupToDialog.findViewById(R.id.rlUserPrompt);
        rlSubscribe = individualAndGroupToDialog.findViewById(R.id.rlSubscribe);
         // Integer arithmetic gives a quarter of the device width minus 50 px. For example, 1080 /
         // 2 = 540, 540 / 2 = 270, and 270 - 50 = 220 px of left margin.
         int width = (Util.getDeviceWidth(this) / 2 )/2-50;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlUserPrompt.getLayoutParams();
        layoutParams.setMargins(width,10,0,0);
        rlUserPrompt.setLayoutParams(layoutParams);
         tvValueMessage = individualAndGroupToDialog.findViewById(R.id.tvValueMessage);
        tvValueMessage.setText(Constants.text.get(0).getApp_send_value_message());
        info_iv = (ImageView) individualAndGroupToDialog.findViewById(R.id.info_iv);
        internationalOptions = (TextView) individualAndGroupToDialog.findViewById(R.id.international_tv);
        sendOptionsTv = (TextView) individualAndGroupToDialog.findViewById(R.id.pricing_options_tv);
        pay_tv = (TextView) individualAndGroupToDialog.findViewById(R.id.pay_tv);
        creditsOptions = (TextView) individualAndGroupToDialog.findViewById(R.id.credits_options);
        sendToGroupTv = (TextView) individualAndGroupToDialog.findViewById(R.id.send_to_groups_tv);
        tvSubscribe = individualAndGroupToDialog.findViewById(R.id.tvSubscribe);

        internationalOptions.setText(Constants.text.get(0).getApp_info_button_international());
        sendOptionsTv.setText(Constants.text.get(0).getApp_info_button_subscribe());
        creditsOptions.setText(Constants.text.get(0).getApp_info_button_credits());
        sendToGroupTv.setText(Constants.text.get(0).getApp_info_button_group());
        tvSubscribe.setText(Constants.text.get(0).getApp_send_subscribe_now());
        pay_tv.setText(Constants.text.get(0).getApp_info_button_pay());
        tvOnePerson.setText(Constants.text.get(0).getApp_send_question_single());
        tvMorePerson.setText(Constants.text.get(0).getApp_send_question_multi());
        ivOnePerson.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Tapping the option that is already selected deselects it and restarts the blink
                 // loop. Tapping an unselected option selects it and stops the loop.
                 if(individualCount != 1){
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_wh));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));

                    individualCount = 1 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(true);
                     rlUserPrompt.setVisibility(View.VISIBLE);
                     // The subscribe prompt appears only when no free sends remain and no end_date
                     // is stored. A missing free_sends key defaults to -1, so it counts as having
                     // none.
                     if(prefs.getInt("free_sends", -1) > 0 || prefs.getValue("end_date", null) != null) {
                         rlSubscribe.setVisibility(View.GONE);
                     }
                     else {
                         rlSubscribe.setVisibility(View.VISIBLE);
                     }
                     handler.removeCallbacks(runnable);
                 }else {
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
                     individualCount = 0 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(false);
                     rlUserPrompt.setVisibility(View.GONE);
                     rlSubscribe.setVisibility(View.GONE);
                     startBlinkingAndimation();
                 }
             }
         }
        );
        ivMorePerson.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Same toggle as the single option. Selecting the group option never shows the
                 // subscribe prompt.
                 if(individualCount != 2){
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_wh));

                     ivOnePerson.setBackground(null);
                        individualCount = 2 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(true);
                     rlUserPrompt.setVisibility(View.VISIBLE);
                     rlSubscribe.setVisibility(View.GONE);
                     handler.removeCallbacks(runnable);
                 }
                 else {
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
                     individualCount = 0 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(false);
                     rlUserPrompt.setVisibility(View.GONE);
                     rlSubscribe.setVisibility(View.GONE);
                     startBlinkingAndimation();
                 }
             }
         }
        );
        individualNextBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The send dialog is opened before this dialog is dismissed. If dismissing runs
                 // the dismiss listener, that listener resets individualCount to 0, so the
                 // selection has to be read first.
                 showSendToDialog();
                 dismissIndividualAndGroupToDialog();
             }
         }
        );
        rlCross.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dismissIndividualAndGroupToDialog();
             }
         }
        );

        rlSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The billing instance is disposed before the subscription screen opens.
                disposeBillingInstance();
                FabricEvents.NewMixPanelOnClick("mxp_subscribe_intent", true);
                Intent intent = new Intent(CardPreviewActivity.this, SubscriptionActivity.class);
                intent.putExtra("intent_from", 4);
                // The request code 4 matches the intent_from extra, so the result can be told
                // apart in onActivityResult.
                startActivityForResult(intent, 4);



            }
        });
        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getApp_send_info_popup_body(), CardPreviewActivity.this, "info_popup");

            }
        });
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review International popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_pay_popup());
            }
        });
        internationalOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review International popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_international_message());
            }
        });
        sendOptionsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review International popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_subscription_popup());
            }
        });
        creditsOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review Credit popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_with_credits_message());
            }
        });
        sendToGroupTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review group popup", true);
                // The group description is used as a format string: 12 fills the first placeholder
                // and the stored group price fills the second. A missing price key formats as an
                // empty value.
                group_subscription_price = String.format(cardpreviewLayout.getStore().getGroup().getDesc(), 12, prefs.getValue("product_gprice", ""));
                sendcustomDialog.showSendGroupDialog(group_subscription_price, "OK");
            }
        });

        internationalOptions.setTypeface(weavyTypeface);
        sendOptionsTv.setTypeface(weavyTypeface);
        creditsOptions.setTypeface(weavyTypeface);
        sendToGroupTv.setTypeface(weavyTypeface);

    }
    /**
     * One blink step that draws one grey icon and one transparent icon, then schedules the next
     * step.
     */
    void setBlinkingAnimation(){
        if(blinking){
            ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
            ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_gray));
        }
        else{
            ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_grey));
            ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
        }
        // Flipping the flag before rescheduling makes the next tick draw the other icon pair, so
        // the two choices alternate every 500 ms.
        blinking=!blinking;
        startBlinkingAndimation();
    }
    /**
     * Schedules the next blink step on handler.
     */
    void startBlinkingAndimation(){
       runnable = new Runnable() {
            @Override
            public void run() {
                setBlinkingAnimation();
            }
        };
        // Each tick replaces runnable with a new instance and posts it 500 ms ahead. Because
        // setBlinkingAnimation calls back into this method, the loop keeps going until
        // handler.removeCallbacks(runnable) cancels the tick that was scheduled last.
        handler.postDelayed(runnable, 500);

    }

    /**
     * Only ivOnePerson and ivMorePerson are pulsed; any other view is ignored. Each pulses to
     * 1.07x scale over 500 ms and reverses forever. The animator is kept in a field so it can be
     * reached later.
     */
    void setPulseAnimation(ImageView imgView){
        if(imgView ==ivOnePerson){
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.07f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.07f);
            scaleDown1= ObjectAnimator.ofPropertyValuesHolder(imgView, scaleX, scaleY);
            scaleDown1.setDuration(500);

            scaleDown1.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown1.setRepeatMode(ObjectAnimator.REVERSE);

            scaleDown1.start();
        }
        else if(imgView == ivMorePerson){
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.07f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.07f);
            scaleDown2= ObjectAnimator.ofPropertyValuesHolder(imgView, scaleX, scaleY);
            scaleDown2.setDuration(500);

            scaleDown2.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown2.setRepeatMode(ObjectAnimator.REVERSE);

            scaleDown2.start();
        }


    }




}
