package com.app.weavy;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsSuggestion;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;
import java.util.ArrayList;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener {
    public String hero;
    public LinearLayout tv_add_ll;
    public Prefs prefs;
    public ImageView info_iv;

    /**
     * Static, so the last typed chip text is shared by every instance of this activity;
     * onNextButtonClicked reads it back after onTextChanged stores it.
     */
    public static String searchText;
    /**
     * Static as well; it holds the prompt view from whichever send-to dialog was built most
     * recently.
     */
    public static TextView promptText1Tv;

    ImageView sound_holder,fav_empty,weavy;
    TextView tvChange;

    /**
     * The activity itself serves as the click handler here; rlBack and tvChange taps reach its
     * onClick through this field.
     */
    View.OnClickListener clickView = this;

    CheckBox cbWhatsApp,cbText,cbEmail;
    RelativeLayout rlWhatsapp,rlText,rlEmail;

    RelativeLayout progressBar;

    TextView tvNeedToDispatch,tvDelivery,tvRecipient,tvNod,tvDispatching;

    public ImageView whatapp_iv;
    CheckBox check_box;
    public LinearLayout userPromptLl;



    public Typeface weavyTypeface;

    public LinearLayout llNeedToDispatch;

    ArrayList<Contacts> Card_Perview_contacts;
    ArrayList<ContactGroup> selected_contactGroup;
    public Dialog sendToDialog;
    ChipsInput chipsInput;

    private EditText sendToNumberEt;

    private TextView promptText2Tv,sendBtn, sendToGroupTv, validateNumberTv, whatsapp_tv,tv_textmsg, tv_add,settings_label;
    private TextView prepare_send;
    private Button settings;

    private RelativeLayout rlBack;

    private RecyclerView sendToSeggestionRv_groups, sendToSeggestionRv, nonBemomSendToSeggestionRv;
    private ContactsSuggestion contactsSuggestion;
    private IntlPhoneInput number_field;
    private boolean isSelected;
    boolean requestSent,whatsappFound,isEmail,isSMS,isWhatsApp,isDispatchingLayout;

    public CustomDialog sendcustomDialog;
    public RelativeLayout custom_send_message_rl;
    private RelativeLayout sendToCross;

    public TextView send_dialog_title;
    RelativeLayout rlWhatsappLayout;

    boolean isWithoutContact;
    public TextView send_dialog_message;
    LinearLayout llDispatch;

    // Builds the send-to dialog: binds its views, texts and typefaces and wires the listeners
    // for the delivery checkboxes, the recipient chips and the buttons.
    private void setupSendToDialog() {
        // Every call builds a new dialog and rebinds all the view fields below to it, so the
        // handlers always act on the dialog built last.
        sendToDialog = new Dialog(this);
        sendToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendToDialog.setContentView(R.layout.send_to_dialog_new);
        sendToDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A full-screen window with a transparent background leaves the layout to draw its own
        // backdrop.
        sendToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The keyboard stays down when the dialog takes focus and appears only once the user
        // focuses an input.
        sendToDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Dismissing returns the screen to its starting state: the recipient lists and chips are
        // emptied and the channel flags are cleared, so reopening begins with no recipient and no
        // channel.
        sendToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toggleWriteMessageRl(0);
                Util.hideSystemUI(CardPreviewActivity.this);
                showTvNeedToDispatch(false,true);
                llNeedToDispatch.setVisibility(View.VISIBLE);
                rlBack.setVisibility(View.GONE);
                Card_Perview_contacts.clear();
                selected_contactGroup.clear();
                chipsInput.mChipsAdapter.mChipList.clear();
                chipsInput.mChipsAdapter.mEditText.setText("");
                // The chip list and edit text are changed on the adapter's fields directly, so
                // this notify has to follow them for the chip view to redraw from the empty list.
                chipsInput.mChipsAdapter.notifyDataSetChanged();
                sentBtnUi(false);
                sentBtnAdjustment(false);
                // isEmail is not cleared here; it is handed to emailChecksHandler(false).
                if (isEmail) {
                    emailChecksHandler(false);
                }
                if (isWhatsApp){
                    isWhatsApp = false;
                    // whatsappFound is reset together with isWhatsApp, so the rlWhatsappLayout row
                    // stays hidden until it is found again.
                    whatsappFound = false;
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
                if (isSMS){
                    isSMS = false;
                }
            }
        });

        rlWhatsappLayout = (RelativeLayout) sendToDialog.findViewById(R.id.rlWhatsappLayout);

        progressBar = (RelativeLayout) sendToDialog.findViewById(R.id.progressbar);
        sendToCross = (RelativeLayout) sendToDialog.findViewById(R.id.cross);
        info_iv = (ImageView) sendToDialog.findViewById(R.id.info_iv);



        sendToNumberEt = (EditText) sendToDialog.findViewById(R.id.et_number);
        chipsInput = (ChipsInput) sendToDialog.findViewById(R.id.chips_inputss);

        custom_send_message_rl = (RelativeLayout) sendToDialog.findViewById(R.id.custom_sent_message_layout);
        send_dialog_title = (TextView) sendToDialog.findViewById(R.id.custom_dialog_title);
        send_dialog_message = (TextView) sendToDialog.findViewById(R.id.custom_dialog_message);

        custom_send_message_rl.setVisibility(View.GONE);


        chipsInput.mChipsAdapter.mHintLabel = getResources().getString(R.string.enter_cell_or_name_hint);
        llDispatch = (LinearLayout)sendToDialog.findViewById(R.id.llDispatch);
        tvNeedToDispatch = (TextView)sendToDialog.findViewById(R.id.tvNeedToDispatch);
        tvChange = (TextView)sendToDialog.findViewById(R.id.tvChange);
        llNeedToDispatch = (LinearLayout)sendToDialog.findViewById(R.id.llNeedToDispatch);
        weavy = (ImageView)sendToDialog.findViewById(R.id.weavy);
        sound_holder = (ImageView)sendToDialog.findViewById(R.id.sound_holder);
        fav_empty = (ImageView)sendToDialog.findViewById(R.id.fav_empty);
        tvDispatching = (TextView) sendToDialog.findViewById(R.id.tvDispatching);
        cbEmail = (CheckBox)sendToDialog.findViewById(R.id.cbEmail);
        cbWhatsApp = (CheckBox)sendToDialog.findViewById(R.id.cbWhatsApp);
        cbText = (CheckBox)sendToDialog.findViewById(R.id.cbText);
        rlEmail = (RelativeLayout)sendToDialog.findViewById(R.id.rlEmail);
        rlWhatsapp = (RelativeLayout)sendToDialog.findViewById(R.id.rlWhatsapp);
        rlText = (RelativeLayout)sendToDialog.findViewById(R.id.rlText);

        sound_holder.setVisibility(View.GONE);
        fav_empty.setVisibility(View.GONE);
        validateNumberTv = (TextView) sendToDialog.findViewById(R.id.invalid_number_tv);
        tv_add_ll = (LinearLayout) sendToDialog.findViewById(R.id.tv_add_ll);
        userPromptLl = (LinearLayout) sendToDialog.findViewById(R.id.user_prompt_ll);
        promptText1Tv = (TextView) sendToDialog.findViewById(R.id.user_prompt_text1);


        promptText2Tv = (TextView) sendToDialog.findViewById(R.id.user_prompt_text2);
        settings_label = (TextView) sendToDialog.findViewById(R.id.settings_label);
        tv_add = (TextView) sendToDialog.findViewById(R.id.tv_add);

        tv_textmsg = (TextView)sendToDialog.findViewById(R.id.tv_textmsg);
        whatsapp_tv = (TextView)sendToDialog.findViewById(R.id.whatsapp_tv);
        // Every label comes from the first entry of Constants.text, which must hold at least one
        // entry before this dialog is built.
        tv_textmsg.setText(Constants.text.get(0).getApp_send_notify_sms());
        whatsapp_tv.setText(Constants.text.get(0).getApp_send_notify_whatsapp());
        whatapp_iv = (ImageView) sendToDialog.findViewById(R.id.whatapp_iv);
        check_box = (CheckBox)sendToDialog.findViewById(R.id.check_box);
        rlBack = (RelativeLayout)sendToDialog.findViewById(R.id.rlBack);
        tvDelivery = (TextView)sendToDialog.findViewById(R.id.tvDelivery);
        tvRecipient = (TextView)sendToDialog.findViewById(R.id.tvRecipient);
        tvNod = (TextView)sendToDialog.findViewById(R.id.tvNod);
        settings_label.setText(Constants.text.get(0).getApp_enable_contacts_in_settings());
        tvDispatching.setText(Constants.text.get(0).getApp_dispatch_server());
        tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user());
        tvDelivery.setText(Constants.text.get(0).getApp_send_info_button_delivery());
        tvRecipient.setText(Constants.text.get(0).getApp_send_info_button_recipient());
        tvNod.setText(Constants.text.get(0).getApp_send_info_button_nod());
        rlBack.setOnClickListener(clickView);
        tvChange.setOnClickListener(clickView);
        // Glide ties this load to the activity, so it is cancelled if the activity is destroyed
        // first.
        Glide.with(CardPreviewActivity.this).load(hero).into(weavy);
        showTvNeedToDispatch(true,true);

        // The three delivery options are mutually exclusive; in the dispatching layout one must stay checked.
        cbText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other two boxes runs their listeners with isChecked false. This
                // box is already checked by then, so their re-check guard does not fire. The flags
                // are set after the other boxes are cleared.
                if (isChecked){
                    cbEmail.setChecked(false);
                    cbWhatsApp.setChecked(false);
                    isWhatsApp = false;
                    isEmail = false;
                    isSMS = true;
                    enablePrepareSendBtn(true);
                }
                else {
                    if (!cbEmail.isChecked() && !cbWhatsApp.isChecked() && isDispatchingLayout){
                        // Re-checking from inside the uncheck callback runs this listener again
                        // with isChecked true, which sets the flags once more and re-enables the
                        // prepare-send button.
                        cbText.setChecked(true);
                    }
                }
            }
        });

        cbWhatsApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbText.setChecked(false);
                    cbEmail.setChecked(false);
                    isWhatsApp = true;
                    isEmail = false;
                    isSMS = false;
                    enablePrepareSendBtn(true);
                }
                else {
                    if (!cbEmail.isChecked() && !cbText.isChecked() && isDispatchingLayout){
                        // Same re-check rule as for cbText: with isDispatchingLayout set, the last
                        // checked box cannot be cleared.
                        cbWhatsApp.setChecked(true);
                    }
                }
            }
        });

        cbEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbText.setChecked(false);
                    cbWhatsApp.setChecked(false);
                    isEmail = true;
                    isWhatsApp = false;
                    isSMS = false;
                    enablePrepareSendBtn(true);
                }
                else {
                    if (!cbText.isChecked() && !cbWhatsApp.isChecked() && isDispatchingLayout){
                        // Same re-check rule, for cbEmail.
                        cbEmail.setChecked(true);
                    }
                }
            }
        });



        settings = (Button) sendToDialog.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens this app's page in system settings, where contact access can be granted.
                // The data must be a "package:" URI followed by getPackageName().
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        sendBtn = (TextView) sendToDialog.findViewById(R.id.send);
        prepare_send = (TextView)sendToDialog.findViewById(R.id.prepare_send);
        prepare_send.setText(Constants.text.get(0).getApp_send_myself_button());
        // The send controls start in their false state. The chip and text listeners below switch
        // them to true once a chip or typed text exists.
        sentBtnUi(false);


        sendToCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSendToDialog();
            }
        });

        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getApp_send_info_popup_body(), CardPreviewActivity.this, "info_popup");
            }
        });

        tvDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Review International popup",true);
                // sendcustomDialog is not assigned in this method. It must be set before the user
                // can tap these labels.
                sendcustomDialog.showCreditDialog("OK",Constants.text.get(0).getApp_send_help_delivery());
            }
        });

        tvRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Review International popup",true);
                sendcustomDialog.showCreditDialog("OK",Constants.text.get(0).getApp_send_help_recipient());
            }
        });

        tvNod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Review Credit popup",true);
                sendcustomDialog.showCreditDialog("OK",Constants.text.get(0).getApp_send_help_nod());
            }
        });


        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
                // The dispatch prompt is shown for exactly one recipient chip, unless llDispatch
                // is already visible. Any other count hides it.
                if (chipsInput.getSelectedChipList().size() == 1){
                    if (llDispatch.getVisibility()!=View.VISIBLE){
                        showTvNeedToDispatch(true,false);

                    }
                }
                else {
                    showTvNeedToDispatch(false,true);
                }
                if (chipsInput.getSelectedChipList().size() > 0) {
                    showGroupText();
                    sentBtnUi(true);
                    sendToGroupTv.setVisibility(View.VISIBLE);
                } else {
                    tv_add_ll.setVisibility(View.GONE);
                }
                setTextTitle(promptText1Tv);
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                if (chipsInput.getSelectedChipList().size() == 1){
                    if (llDispatch.getVisibility()!=View.VISIBLE){
                        showTvNeedToDispatch(true,false);

                    }
                }
                else {
                    showTvNeedToDispatch(false,true);

                }

                // Chip info "true" marks a single contact, "false" a contact group.
                if (chip.getInfo().equals("true") && Card_Perview_contacts.size() > 0) {
                    // This drops the last entry of the matching list, not an entry tied to this
                    // chip. Each list stays in step with its chip count only.
                    Card_Perview_contacts.remove(Card_Perview_contacts.size() - 1);
                }
                if (chip.getInfo().equals("false") && selected_contactGroup.size() > 0) {
                    selected_contactGroup.remove(selected_contactGroup.size() - 1);
                }
                if(chipsInput.getSelectedChipList().size() == 0) {
                    tv_add_ll.setVisibility(View.GONE);
                    sentBtnUi(false);
                }
                if (isEmail){
                    validateNumberTv.setVisibility(View.GONE);
                    emailChecksHandler(false);
                }
                // The rlWhatsappLayout row is hidden as soon as there is more than one chip, any
                // typed text, or any group. Email mode leaves it as it is.
                if (whatsappFound && !isEmail && (chipsInput.getSelectedChipList().size() > 1 || chipsInput.mChipsAdapter.mEditText.getText().length() != 0 || selected_contactGroup.size() != 0)){
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
                setTextTitle(promptText1Tv);
            }

            @Override
            public void onTextChanged(CharSequence text) {
                searchText = text.toString();
                if (!searchText.equals("")){
                    // Any non-empty typed text counts as a recipient without a picked contact, so
                    // the send UI turns on before a chip exists.
                    isWithoutContact = true;
                    isSelected = true;
                    sentBtnUi(true);
                    filterContacts(searchText);
                }
                else {
                    sentBtnUi(false);
                    toggleSendBtn(true);
                }
                if (whatsappFound && !isEmail && (chipsInput.getSelectedChipList().size() > 1 || chipsInput.mChipsAdapter.mEditText.getText().length() != 0 || selected_contactGroup.size() != 0)){
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
                // In email mode, typed text is wiped and the inemail_number message is shown
                // instead.
                if (isEmail){
                    if (chipsInput.mChipsAdapter.mEditText.getText().length() > 0){
                        chipsInput.mChipsAdapter.mEditText.setText("");
                        validateNumberTv.setText(getString(R.string.inemail_number));
                        validateNumberTv.setVisibility(View.VISIBLE);
                    }
                }
                else if (validateNumberTv.getVisibility() == View.VISIBLE) {
                    validateNumberTv.setVisibility(View.GONE);
                }
                // The add row appears only when chips exist and none of the three suggestion lists
                // is visible. Otherwise it is hidden.
                if (chipsInput.getSelectedChipList().size() > 0 && sendToSeggestionRv.getVisibility() != View.VISIBLE
                        && nonBemomSendToSeggestionRv.getVisibility() != View.VISIBLE && sendToSeggestionRv_groups.getVisibility() != View.VISIBLE) showGroupText();
                else
                    tv_add_ll.setVisibility(View.GONE);
            }

            @Override
            public void onNextButtonClicked() {
                // Email is tried first, and only while email_sending_enabled is true in prefs. The
                // number path below runs only while isEmail is false.
                if (prefs.getBool("email_sending_enabled", false) && isValidEmail(searchText)) {
                    sentBtnUi(true);
                    emailChecksHandler(true);
                    isSelected = true;
                    filterContacts(searchText);
                    // The "true" info marks this chip as a single contact, so removing it later
                    // pops from Card_Perview_contacts.
                    chipsInput.addDuplicateChip(searchText, "true");
                    Util.hideSoftInputKeyboard(CardPreviewActivity.this, chipsInput);
                }
                if (searchText != null && searchText.length() > 0 && !isEmail) {
                    String number = validateNumber(searchText);
                    // An empty string from validateNumber counts as invalid. Any other value is
                    // used as the recipient number.
                    if (!number.equals("") && !requestSent) {
                        requestSent = true;
                        validateNumberTv.setVisibility(View.GONE);
                        Contacts contacts = new Contacts("", "", number, "", false, "");
                        requestSent = false;
                        addChipAfterCheck(contacts.getNumber());

                    } else if (!requestSent)  {
                        validateNumberTv.setText(getString(R.string.invalid_number));
                        validateNumberTv.setVisibility(View.VISIBLE);
                    }
                    setTextTitle(promptText1Tv);
                    Log.d("cardpreview", "onNextButtonClicked: validateNumber" + number);
                }
            }

        });

        sendToNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendToSeggestionRv = (RecyclerView) sendToDialog.findViewById(R.id.suggestion_rv);
        nonBemomSendToSeggestionRv = (RecyclerView) sendToDialog.findViewById(R.id.non_bemom_suggestion_rv);
        sendToSeggestionRv_groups = (RecyclerView) sendToDialog.findViewById(R.id.suggestion_rv_groups);
        // With nested scrolling off, the three lists move with their scrolling parent instead of
        // scrolling on their own.
        sendToSeggestionRv_groups.setNestedScrollingEnabled(false);
        sendToSeggestionRv.setNestedScrollingEnabled(false);
        nonBemomSendToSeggestionRv.setNestedScrollingEnabled(false);
        // Each RecyclerView gets its own LayoutManager, because one instance cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager linearLayoutManager_g = new LinearLayoutManager(this);
        sendToSeggestionRv_groups.setLayoutManager(linearLayoutManager_g);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sendToSeggestionRv.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        nonBemomSendToSeggestionRv.setLayoutManager(linearLayoutManager1);

        tv_add_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                int requestCode = 0;
                // Request code 1 opens the contact picker, 2 the contact access screen.
                if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
                    requestCode = 1;
                    intent = new Intent(CardPreviewActivity.this, ContactActivity.class);
                } else if (getRunTimePermission() == -1) {
                    requestCode = 2;
                    intent = new Intent(CardPreviewActivity.this, ContactAccessActivity.class);
                }
                intent.putExtra("send", requestCode);
               // The opened screen receives the current totalSendCount() along with the request
               // code under "send".
               intent.putExtra("currentTotalSendCount", totalSendCount());
                startActivityForResult(intent, requestCode);
                // This must run right after startActivityForResult, so that the slide animation
                // applies to that launch.
                overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
            }
        });
        // prepare_send and sendBtn both start the same sendCardInit flow.
        prepare_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCardInit();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCardInit();
            }
        });

        // Swallows clicks so they do not reach the views below.
        rlWhatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // ContactsSuggestion receives number_field as it is at this point; that field is not bound
        // in this method.
        contactsSuggestion = new ContactsSuggestion(this, chipsInput, number_field);

        // Typefaces are applied last, after every view above has been bound. If weavyTypeface is
        // null, setTypeface falls back to the default font.
        promptText1Tv.setTypeface(weavyTypeface);
        promptText2Tv.setTypeface(weavyTypeface);
        sendBtn.setTypeface(weavyTypeface);
        settings.setTypeface(weavyTypeface);
        sendToNumberEt.setTypeface(weavyTypeface);
        settings_label.setTypeface(weavyTypeface);
        tv_add.setTypeface(weavyTypeface);
        tv_textmsg.setTypeface(weavyTypeface);
        whatsapp_tv.setTypeface(weavyTypeface);
        tvDelivery.setTypeface(weavyTypeface);
        tvRecipient.setTypeface(weavyTypeface);
        tvNod.setTypeface(weavyTypeface);
        tvDispatching.setTypeface(weavyTypeface);
    }
}
