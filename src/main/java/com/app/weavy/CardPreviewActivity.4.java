package com.app.weavy;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.app.weavy.adapter.ContactGroupAdapter;
import com.app.weavy.adapter.ContactSuggestionAdapter;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.Outbox;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.SendCardTask;
import com.app.weavy.tasks.SendMultipleCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsSuggestion;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.google.gson.Gson;
import com.pchmn.materialchips.ChipsInput;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener {

    SendCardInterface sendCardInterface;
    ListClickInterface listClickInterface;
    public Prefs prefs;
    public LinearLayout userPromptLl;
    private TextView sendBtn;
    public LinearLayout tv_add_ll;
    private TextView tv_add;
    private Button settings;
    private TextView settings_label;

    public String contactName;
    public String uid;
    public String hero;
    public String title;
    public String emailBody;
    public String email_subject;
    public String draftUid;
    public CardLayout cardpreviewLayout;
    private boolean isPermissionDenied;
    private ContactsSuggestion contactsSuggestion;
    private ArrayList<Contacts> contactsSuggestionList;
    private ArrayList<ContactGroup> contactsSuggestionList_groups;
    private ArrayList<Contacts> weavyContactsSuggestionList;
    private RecyclerView sendToSeggestionRv;
    private RecyclerView nonBemomSendToSeggestionRv;
    private RecyclerView sendToSeggestionRv_groups;
    private boolean isSelected;
    private boolean selected_subscription;
    //checking method chanels email,sms or whatspp
    boolean isEmail, isSMS, isWhatsApp, isWithoutContact;
    ChipsInput chipsInput;
    ArrayList<ContactGroup> contactGroupsList; //all group list
    ArrayList<Contacts> Card_Perview_contacts; //single contacts lists
    ArrayList<ContactGroup> selected_contactGroup;
    public TextView message;
    public static String searchText;
    public String searchEmail;
    private boolean isSendCard;
    private String purchaseToken;
    GroupInterface groupInterface;
    boolean subscriptionCheck;
    private IntlPhoneInput number_field;

    @Override
    public void DialogClicked(String action, String TAG) {
        // TAG is dereferenced, so it must not be null. Only some tags look at action; the share
        // tags run whatever action was passed.
        if (TAG.equals("contact")) {
            if (action.equals("ok"))
                requestRunTimePermission();
            else
                setChipsInputField("number");
        } else if (TAG.equals("disclosure_popup")) {
            if (action.equals("ok")) sendCardInit();
        } else if (TAG.equals("sendViaEmail")) {
            openEmailIntent();
        } else if (TAG.equals("sendSMS")) {
            openSMSIntent();
        } else if (TAG.equals("sendViaWhatsapp")) {
            openWhatsAppIntent();
        } else if (TAG.equals("inAppSharing")) {
            openBottomSheetInAppShareIntent();
        } else if (TAG.equals("sendViaGuestEmail")) {
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, email_subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 36);

        } else if (TAG.equals("resend") && action.equals("ok")) {
            // Opens this same screen again in resend mode. The card id and revision come from the
            // current intent, and the old message is passed as a prefill.
            Intent intent = new Intent(CardPreviewActivity.this, CardPreviewActivity.class);
            Intent getintent = getIntent();
            intent.putExtra("id", "" + getintent.getStringExtra("card_id"));
            intent.putExtra("type", "resend_card");
            intent.putExtra("hero", hero);
            intent.putExtra("title", title);
            intent.putExtra("revision", "" + getintent.getStringExtra("card_revision"));
            intent.putExtra("last_pane", true);
            intent.putExtra("prefill_msg", cardpreviewLayout.getMessage());
            startActivity(intent);
        } else if (TAG.equals("resend") && action.equals("copy")) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", cardpreviewLayout.getMessage());
                clipboard.setPrimaryClip(clip);
                Util.showToast(this, "Message copied to clipboard");
                // Copying the message also leaves for the home screen. Any failure is ignored and
                // the user stays here.
                Util.startNewHomeActivity(this);
            } catch (Exception ignored) {
            }
        } else if (TAG.equals("sendEmail")) {
            if (action.equals("ok")) {
                emailChecksHandler(true);
            }
        } else if (TAG.equals("1stsend") || TAG.equals("2ndsend")) {
            // Any action other than "cancel" opens the configured URL. Both outcomes then finish
            // this screen.
            if (action.equals("cancel")) finish();
            else if (TAG.equals("1stsend"))
                openPromptUrl(Constants.text.get(0).getApp_first_send_popup_action_url());
            else openPromptUrl(Constants.text.get(0).getApp_second_send_popup_action_url());
        } else if (TAG.equals("info_popup")) {
            // Reads the first entry of Constants.text, so that list must not be empty here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.text.get(0).getApp_send_info_popup_action_url())));
        }
    }

    private void openPromptUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }

    /**
     * method to show/hide settings button and label
     */
    private void toggleSettingsView(boolean isVisibile) {
        if (isVisibile) {
            settings.setVisibility(View.VISIBLE);
            settings_label.setVisibility(View.VISIBLE);
        } else {
            settings.setVisibility(View.GONE);
            settings_label.setVisibility(View.GONE);
        }
    }

    private void setChipsInputField(final String type) {

        // Phone entry uses the phone keyboard and hides the WhatsApp options. Any other type uses
        // text entry and shows them.
        if (type.equals("number")) {
            chipsInput.mChipsAdapter.mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            setCursorColor(chipsInput.mChipsAdapter.mEditText, getResources().getColor(R.color.bemomentful_color));
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor in
            // landscape.
            chipsInput.mChipsAdapter.mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            chipsInput.mChipsAdapter.mEditText.setPrivateImeOptions("nm");
            chipsInput.setMaxHeight(R.dimen.contact_search_height);
            chipsInput.setMaxHeight(200);
            chipsInput.setMinimumHeight(200);
            toggleWhatsappOptions(false);

        } else {
            chipsInput.mChipsAdapter.mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            setCursorColor(chipsInput.mChipsAdapter.mEditText, getResources().getColor(R.color.bemomentful_color));
            chipsInput.mChipsAdapter.mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            chipsInput.mChipsAdapter.mEditText.setPrivateImeOptions("nm");
            chipsInput.setMaxHeight(200);
            chipsInput.setMinimumHeight(200);
            toggleWhatsappOptions(true);
        }
    }

    /**
     * Tints the caret by writing private TextView and Editor fields through reflection. Any
     * failure, such as a field that does not exist on the running platform, is swallowed, and the
     * cursor keeps its default colour.
     */
    public static void setCursorColor(@NonNull EditText view, @ColorInt int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the array stored into the editor's
            // cursor field.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * method to intialize sends task
     */
    private void validateSendCard() {
        // The send button is turned off before the profile update starts the send.
        sentBtnUi(false);
        isSendCard = true;
        // The subscription flag is set only when exactly one chip is selected.
        if (chipsInput.getSelectedChipList().size() == 1)
            selected_subscription = true;
        else selected_subscription = false;

        updateProfileTask();
        Util.hideSoftInputKeyboard(getApplicationContext(), sendBtn);
    }

    /**
     * method to check and start sending the card (email,sms,in_app_purchase_flow or free_sends)
     */
    private void startSendingCard() {
        // The checks run in order. Free sends above zero send at once. Zero free sends with a
        // single product of the literal string "null" also send without a purchase. Anything else,
        // including the default of -1 when the pref is missing, goes to the subscription or
        // purchase check.
        if (isEmail || isWhatsApp) {//email chanel apply...
            if (getFreeSends() > 0) { //if free sednds available then sendcards
                sendCard("", false);
                logStartCheckOutEvent(0, "");
            } else if (getFreeSends() == 0 && cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null")) {
                sendCard("", false);
            } else {
                isSubInAppPruchase();
            }
        } else {
            if (chipsInput.getSelectedChipList().size() == 1 && Card_Perview_contacts.size() == 1) { //incase of single contact in app purchase
                if (getFreeSends() > 0) { //if free sednds available then sendcards
                    sendCard("", false);
                    logStartCheckOutEvent(0, "");
                } else if (getFreeSends() == 0 && cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null")) {
                    sendCard("", false);
                } else {
                    isSubInAppPruchase();
                }
            } else if (isWithoutContact && (getFreeSends() == 0)) {
                isSubInAppPruchase();
            } else if (getFreeSends() > 0) { //free sends greater then zero
                sendCard("", false);
                logStartCheckOutEvent(0, "");
            } else if (getFreeSends() <= 0 &&
                    cardpreviewLayout.getStore().getSingle().getAndroid_product() != null
                    && chipsInput.getSelectedChipList().size() > 0) {
                selected_subscription = false;
                startInAppPurchaseFlow();
                sentBtnUi(true);
            }
        }
    }

    /**
     * method to call send card whatsapp task
     */
    private void sendViaWhatsapp() {
        // The first picked contact is used when there is one. Otherwise the first chip's label is
        // the number and its info is the name, so at least one chip must exist.
        String number = "";
        String name = "";
        if (Card_Perview_contacts.size() != 0) {
            number = Card_Perview_contacts.get(0).getNumber();
            name = Card_Perview_contacts.get(0).getName();
        } else {
            number = chipsInput.getSelectedChipList().get(0).getLabel();
            name = chipsInput.getSelectedChipList().get(0).getInfo();
        }
        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/create_card",
                prefs.getValue("token", ""), uid, message.getText().toString(), number,
                draftUid, purchaseToken, name, "whatsapp", subscriptionCheck + "");
    }

    /**
     * method to call send card sms task
     */
    private void sendSMS() {
        Card_Perview_contacts.size();
        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/create_card",
                prefs.getValue("token", ""), uid, message.getText().toString(), searchText,
                draftUid, purchaseToken, searchText, "sms", subscriptionCheck + "");
    }

    /**
     * method to call send card email task
     */
    private void sendViaEmail() {//send card email
        // An empty searchEmail makes the first picked contact's number field the address. That
        // needs at least one contact.
        String emailAddress = searchEmail.equals("") ? Card_Perview_contacts.get(0).getNumber() : searchEmail;
        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/create_card",
                prefs.getValue("token", ""), uid, message.getText().toString(), emailAddress,
                draftUid, purchaseToken, "", "email", subscriptionCheck + "");

    }

    /**
     * method to check & send card accordingly
     **/

    private void sendCard(final String purchaseToken, final boolean subscription) {

        // The total send count may not exceed Constants.Group_percentage times 12. For a value of
        // 2 the ceiling is 24; above it the limit dialog is shown and no send starts.
        if (totalSendCount() <= Constants.Group_percentage * 12) {//show group limit alert if exceeded

            subscriptionCheck = subscription;
            // The send starts one second later on the main looper. Until then, the flags and lists
            // it reads can still change.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWhatsApp)
                        sendViaWhatsapp();
                    else if (isSMS)
                        sendSMS();
                    else if (isEmail)
                        sendViaEmail();
                    else if (isWithoutContact)
                        sendSMS();
                    else if ((Card_Perview_contacts.size() == 1 || chipsInput.getSelectedChipList().size() == 1)
                            && selected_contactGroup.size() == 0) { //single recipient
                        String number = "";
                        String name = "";

                        if (Card_Perview_contacts.size() != 0) {
                            number = Card_Perview_contacts.get(0).getNumber();
                            name = Card_Perview_contacts.get(0).getName();
                        } else {
                            number = chipsInput.getSelectedChipList().get(0).getLabel();
                            name = chipsInput.getSelectedChipList().get(0).getInfo();
                        }
                        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/send_card", prefs.getValue("token", ""),
                                uid, message.getText().toString(), number,
                                draftUid, purchaseToken, name, "phone", subscription + "");
                    } else {//selected multiple
                        new SendMultipleCardTask(sendCardInterface, selected_contactGroup, Card_Perview_contacts)
                                .execute(Constants.SERVER_URL + "mailbox/multi_send_card", prefs.getValue("token", ""),
                                        uid, message.getText().toString(), number_field.getNumber(),
                                        draftUid, purchaseToken);
                    }
                }
            }, 1000);
        } else {
            showGroupLimitDilogBox();
        }
        // This runs on both branches, before the delayed send has started. It appends an outbox
        // entry with state 0 even when the group limit dialog was shown.
        insertOutbox(uid, message.getText().toString(), number_field.getNumber(), contactName, 0, title, getCurrentTimeInMillis());
    }

    private boolean isValidNumber(String number) {
        // Sets the phone field's text as a side effect before validating it.
        number_field.setRawText(number);
        return number_field.isValid();
    }

    private int getFreeSends() {
        // -1 means no value is stored, which keeps it apart from a real count of zero.
        return prefs.getInt("free_sends", -1);
    }

    public void filterContacts(String query) {
        // The first edit after a selection only restores the prompt and hides the lists. The query
        // is not searched on this call.
        if (isSelected) { //remove suggestionlist when you try to edit edittext after selection
            sendToSeggestionRv.setVisibility(View.GONE);
            nonBemomSendToSeggestionRv.setVisibility(View.GONE);
            sendToSeggestionRv_groups.setVisibility(View.GONE);
            userPromptLl.setVisibility(View.VISIBLE);
            showGroupText();
            isSelected = false;
            toggleSendBtn(true);
            return;
        }
        contactsSuggestionList = new ArrayList<>();
        contactsSuggestionList_groups = new ArrayList<>();
        weavyContactsSuggestionList = new ArrayList<>();
        String query_String = query;
        // A blank or whitespace-only query hides every suggestion list.
        if (query.trim().length() > 0) {
            //code for contacts
            if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
                if (ContactActivity.suggestionContact_list != null && ContactActivity.suggestionContact_list.size() > 0) {
                    //search weavy contact
                    searchWeavyContact(ContactActivity.suggestionContact_list, query_String);
                    //filter contact groups
                    if (contactGroupsList != null && contactGroupsList.size() > 0) {
                        for (ContactGroup contactGroup : contactGroupsList) {
                            // The group name is matched as a case-insensitive prefix. The id is
                            // matched as a case-sensitive substring.
                            if (contactGroup.getName().toLowerCase().startsWith(query.toLowerCase()) || (contactGroup.getId().contains(query))) {
                                contactsSuggestionList_groups.add(contactGroup);
                            }
                        }
                    }
                    //set adapter
                    setSuggestionAdapter(weavyContactsSuggestionList, contactsSuggestionList_groups, contactsSuggestionList);
                } else {
                    // While contacts are not loaded yet, this starts loading them and hides the
                    // prompt rows instead of showing results.
                    userPromptLl.setVisibility(View.GONE);
                    tv_add_ll.setVisibility(View.GONE);
                    contactsSuggestion.getContactsSuggestion();
                }
            } else if ((getRunTimePermission() == PackageManager.PERMISSION_DENIED) && !isPermissionDenied)
                requestRunTimePermission();
        } else {
            userPromptLl.setVisibility(View.VISIBLE);
            showGroupText();
            sendToSeggestionRv.setVisibility(View.GONE);
            nonBemomSendToSeggestionRv.setVisibility(View.GONE);
            sendToSeggestionRv_groups.setVisibility(View.GONE);
            toggleSendBtn(true);
        }
    }

    private void showGroupText() {
        // The server description is a format string taking the integer 12 and the stored group
        // price. A placeholder that does not match these arguments throws.
        tv_add.setText(String.format(cardpreviewLayout.getStore().getGroup().getDesc(),
                Integer.valueOf(12), prefs.getValue("product_gprice", "")));
    }

    /**
     * method to search bemomentful appUser
     *
     * @param contactsList contacts suggestion
     * @param number       email or number
     */
    private void searchWeavyContact(ArrayList<ArrayList<Contacts>> contactsList, String number) {
        ArrayList<Contacts> weavyUser = new ArrayList<>();
        ArrayList<Contacts> multiContactList1 = new ArrayList<>();
        boolean isWeavy = false;

        // Walks the shared ContactActivity list, not the contactsList argument. Entries that share
        // a multi_contact_id are buffered in multiContactList1 while they arrive in a row. The
        // buffer is flushed when an entry with a different id or with no id arrives, and again at
        // the end of each inner list.
        for (ArrayList<Contacts> contacts : ContactActivity.suggestionContact_list) {

            for (Contacts contacts1 : contacts) {
                // A contact matches when its number contains the query, or its name starts with
                // the query ignoring case.
                if (contacts1.getNumber().contains(number) || contacts1.getName().toLowerCase().startsWith(number.toLowerCase())) {
                    for (WeavyUsers weavyUsers : Constants.weavyUsers) {
                        if (weavyUsers.getPhone().equals(contacts1.getNumber())
                                && weavyUsers.isRegister()) {
                            // The match is written onto the shared list entry itself, so it
                            // carries over into later searches.
                            contacts1.setUserId(weavyUsers.getPhone());
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(contacts1.getMulti_contact_id())) {
                        // A single contact closes any pending multi-contact group first, so that
                        // group is emitted before this entry.
                        if (multiContactList1.size() > 0) {
                            if (isWeavy) {
                                weavyUser.addAll(multiContactList1);
                                isWeavy = false;
                            } else {
                                contactsSuggestionList.addAll(multiContactList1);
                            }
                            multiContactList1.clear();
                        }
                        if (TextUtils.isEmpty(contacts1.getUserId()))
                            contactsSuggestionList.add(contacts1);
                        else {
                            weavyUser.add(contacts1);
                        }

                    } else {
                        if (multiContactList1.size() > 0 && !multiContactList1.get(0).getMulti_contact_id().equals(contacts1.getMulti_contact_id())) {
                            if (isWeavy) {
                                weavyUser.addAll(multiContactList1);
                                isWeavy = false;
                            } else {
                                contactsSuggestionList.addAll(multiContactList1);
                            }
                            multiContactList1.clear();
                        }
                        // Once any entry in a group is registered, the whole group is flushed to
                        // weavyUser. isWeavy stays set until that flush.
                        if (!TextUtils.isEmpty(contacts1.getUserId()))
                            isWeavy = true;

                        if (!TextUtils.isEmpty(contacts1.getUserId())) {
                            // Registered entries are put at the front of their group's buffer; the
                            // others are appended.
                            if (isWeavy)
                                multiContactList1.add(0, contacts1);
                        }
                        else
                            multiContactList1.add(contacts1);
                    }
                }
            }

            if (multiContactList1.size() > 0) {
                if (isWeavy) {
                    weavyUser.addAll(multiContactList1);
                    isWeavy = false;
                }
                else
                    contactsSuggestionList.addAll(multiContactList1);

                multiContactList1.clear();
            }


        }

        if (weavyUser.size() > 0)
            weavyContactsSuggestionList.addAll(weavyUser);
    }

    /**
     * method to add data to contacts suggestionList
     *
     * @param weavyUser weavy contactsList
     * @param nonWeavy  non bemomentful contactsList
     */
    private void setSuggestionAdapter(ArrayList<Contacts> weavyUser, ArrayList<ContactGroup> contactsSuggestionList,
                                      ArrayList<Contacts> nonWeavy) {
        // From filterContacts all three lists are always new objects, so this branch runs even
        // when they are empty.
        if (weavyUser != null || contactsSuggestionList != null || nonWeavy != null) {
            toggleSendBtn(false);
            ContactSuggestionAdapter contactSuggestionAdapter = new ContactSuggestionAdapter(this, weavyUser, listClickInterface, false);
            sendToSeggestionRv.setAdapter(contactSuggestionAdapter);
            sendToSeggestionRv.setVisibility(View.VISIBLE);

            ContactGroupAdapter contactGroupAdapter = new ContactGroupAdapter(contactsSuggestionList, 1, this, groupInterface, false);
            sendToSeggestionRv_groups.setAdapter(contactGroupAdapter);
            sendToSeggestionRv_groups.setVisibility(View.VISIBLE);

            ContactSuggestionAdapter contactSuggestionAdapter1 = new ContactSuggestionAdapter(this, nonWeavy, listClickInterface, true);
            nonBemomSendToSeggestionRv.setAdapter(contactSuggestionAdapter1);
            nonBemomSendToSeggestionRv.setVisibility(View.VISIBLE);
            userPromptLl.setVisibility(View.GONE);
            tv_add_ll.setVisibility(View.GONE);
        } else {
            toggleSendBtn(true);
            sendToSeggestionRv.setVisibility(View.GONE);
            nonBemomSendToSeggestionRv.setVisibility(View.GONE);
            sendToSeggestionRv_groups.setVisibility(View.GONE);
            userPromptLl.setVisibility(View.VISIBLE);
            showGroupText();

        }
    }

    /**
     * method to insert card data locally into the outbox
     *
     * @param cardId  card uuid
     * @param message message text
     * @param number  card's receiver number or email
     * @param name    receiver name
     * @param state   card state
     * @param title   title text
     * @param time    card created time
     */
    private void insertOutbox(String cardId, String message, String number, String name, int state, String title, long time) {
        ArrayList<Outbox> outboxList = getOutboxList();
        outboxList.add(new Outbox(hero, cardId, message, number, name, state, title, time));
        try {
            setOutboxValue(toJson(outboxList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method to parse outbox to java object
     *
     * @return outbox data as arraylist
     */
    private ArrayList<Outbox> getOutboxList() {
        ArrayList<Outbox> outboxList = new ArrayList<>();
        // A missing or empty pref gives an empty list instead of being parsed.
        if (!prefs.getValue("outbox", "").equals(""))
            outboxList = Parser.parseOutbox(prefs.getValue("outbox", ""));
        return outboxList;
    }

    /**
     * method to remove outbox from prefs
     */
    private void removeOutbox() {
        ArrayList<Outbox> outboxList = getOutboxList();
        try {
            // On an empty outbox the removal throws and is caught. The empty list is still written
            // and the broadcast still goes out.
            outboxList.remove(outboxList.size() - 1);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        setOutboxValue(toJson(outboxList));
        sendOutboxBroadcast();
    }

    /**
     * method to convert outbox arraylist to json string
     *
     * @param outboxList outbox arraylist
     * @return arraylist to json string
     */
    private String toJson(ArrayList<Outbox> outboxList) {
        return new Gson().toJson(outboxList);
    }

    /**
     * method to set outbox string to prefs
     *
     * @param outbox outbox string
     */
    private void setOutboxValue(String outbox) {
        try {
            JSONArray jsonArray = new JSONArray(outbox);
            JSONObject obj = new JSONObject();
            // The array is stored wrapped as {"outbox":[...]}. Parser.parseOutbox reads this
            // stored value back, so both must keep the same shape.
            obj.accumulate("outbox", jsonArray);
            prefs.setValue("outbox", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to update card's state
     */
    private void setOutboxCardSate(String cardId, int state) {
        try {
            ArrayList<Outbox> outboxList = getOutboxList();
            // Always updates the most recently added entry, the one insertOutbox appends. An empty
            // outbox is caught and leaves prefs unchanged.
            Outbox outbox = outboxList.get(outboxList.size() - 1);
            outbox.setState(state);
            outboxList.set(outboxList.size() - 1, outbox);
            setOutboxValue(toJson(outboxList));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to send the outbox broadcast
     */
    private void sendOutboxBroadcast() {
        Intent intent = new Intent("com.app.weavy.OutboxBroadcast");
        sendBroadcast(intent);
    }

    private void promptToSaveDraft() {
        // A draft is offered only when the message has non-blank text.
        if (message != null && message.getText().toString().trim().length() > 0) {
            showConfirmDraftDialog();
        }
    }

}
