package com.app.weavy.utils;

import android.content.Intent;
import android.util.Log;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.HomeActivity;
import com.app.weavy.models.Article;
import com.app.weavy.models.Artist;
import com.app.weavy.models.Bumpers;
import com.app.weavy.models.CardData;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Circle;
import com.app.weavy.models.Collection;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.DraftData;
import com.app.weavy.models.DraftModel;
import com.app.weavy.models.Drafts;
import com.app.weavy.models.Event;
import com.app.weavy.models.Footer;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Header;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Layer;
import com.app.weavy.models.Message;
import com.app.weavy.models.MessageLayout;
import com.app.weavy.models.OpenCloseCardData;
import com.app.weavy.models.Outbox;
import com.app.weavy.models.Pane;
import com.app.weavy.models.Profile;
import com.app.weavy.models.Size;
import com.app.weavy.models.Slots;
import com.app.weavy.models.Store;
import com.app.weavy.models.StoreItems;
import com.app.weavy.models.Style;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.Support;
import com.app.weavy.models.TagsModel;
import com.app.weavy.models.Text;
import com.app.weavy.models.VideoUrls;
import com.app.weavy.models.WatermarkLayout;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUser;
import com.app.weavy.models.WeavyUsers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so each call starts from its arguments alone. The shared
 * state it touches lives elsewhere: in Constants, in Message's static lists, in Prefs and in the
 * scheduled reminders.
 */
public class Parser {

    /**
     * Reads the integer error_code from a JSON error body and turns it into an action or a string.
     * Code 2 logs the user out through deAuthenticateUser, and code 7 sends the
     * ForceUpdateBroadcast intent. Both of those return Constants.ERROR, as does a body that is
     * not JSON or has no integer error_code. Any other code comes back as its decimal text, so an
     * error_code of 5 returns "5". The return value alone therefore does not distinguish codes 2
     * and 7 from a parse failure.
     */
    public static String parseError(String result) {
        String error = Constants.ERROR;
        try {
            JSONObject response = new JSONObject(result);
            int error_code = response.getInt("error_code");

            if(error_code == 2) {
                deAuthenticateUser();
            } else if(error_code == 7) {
                // The intent carries only an action string and no extras, and goes out as an
                // ordinary broadcast from the application context. Whichever receiver is
                // registered for that action decides what happens, and nothing here waits for it.
                Intent upd = new Intent("com.app.weavy.Application.MyApplication.ForceUpdateBroadcast");
                MyApplication.applicationContext.sendBroadcast(upd);
            } else {
                // Concatenating onto an empty string turns the int into its decimal form, so 13
                // becomes "13"; this is the only path that returns something other than
                // Constants.ERROR.
                error = "" + error_code;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }


    /**
     * Logs the user out in three steps: it stores an empty token, clears the cache through
     * Util.clearCache, then restarts the UI at HomeActivity. The token is written before the
     * activity is started, so HomeActivity starts with the empty token already stored.
     */
    private static void deAuthenticateUser() {
        Prefs pref = new Prefs(MyApplication.applicationContext);
        pref.setValue("token", "");
        Util.clearCache();

        Intent intent = new Intent(MyApplication.applicationContext,HomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity. FLAG_ACTIVITY_CLEAR_TASK finishes every activity
        // in that task first, so the back button cannot return to screens opened before the
        // logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MyApplication.applicationContext.startActivity(intent);
    }

    /**
     * Builds the home screen from the homescreen object. Each entry of items becomes a
     * SubjectConfig through parseCircleItem, quick_send and search become two more SubjectConfigs,
     * and each entry of slots becomes a Slots. The strings map is read from the same full response
     * by parseStringsMap. Any JSONException in the homescreen part aborts the whole build and
     * returns null, so one bad slot or item field loses the entire screen. parseCircleItem reports
     * its own failures as null, so circles may contain null entries and quickSend or searchIcon
     * may be null.
     */
    public static HomeScreen parseHomeConfig(String result) {

        ArrayList<SubjectConfig> circles = new ArrayList<SubjectConfig>();
        ArrayList<Slots> slotsList = new ArrayList<>();
        HomeScreen homeConfig = null;
        SubjectConfig quickSend,searchIcon;
        try {
            JSONObject response = new JSONObject(result);
            JSONObject homescreen = response.getJSONObject("homescreen");
            JSONArray items = homescreen.getJSONArray("items");
            for(int i = 0; i < items.length(); i++) {
                JSONObject circle = items.getJSONObject(i);
                SubjectConfig subjectConfig = parseCircleItem(circle);
                circles.add(subjectConfig);
            }

            // getJSONObject throws JSONException when quick_send is absent, which ends the try and
            // makes the method return null; the same holds for search below.
            JSONObject quickSendObject = homescreen.getJSONObject("quick_send");

            if(quickSendObject != null)
                quickSend = parseCircleItem(quickSendObject);
            else
                quickSend = null;

            JSONObject searchIconObject = homescreen.getJSONObject("search");

            if(searchIconObject != null)
                searchIcon = parseCircleItem(searchIconObject);
            else
                searchIcon = null;

            JSONArray slots = homescreen.getJSONArray("slots");
            Log.e("com.app.weavy.tag", "parseHomeConfig Slots: "+slots);
            for(int i = 0; i < slots.length(); i++) {
                JSONObject job = slots.getJSONObject(i);
                // title, type and img are required on every slot here, while banner is not read.
                // parseSlots, by contrast, requires banner as well.
                String s_title = job.getString("title");
                int s_type = job.getInt("type");
                String img = job.getString("img");

                Cards cards = null;
                Article article = null;
                Collection collection = null;

                // The three payloads are tested in the order article, card, collection, and only
                // the first one present is parsed. A slot carrying both article and card keeps the
                // article and leaves cards null.
                if(job.has("article")) {
                    JSONObject articleobj = job.getJSONObject("article");
                    // The article is serialised back to a string so the String overload of
                    // parseTopicCards can read its cards key. When the article has no cards, that
                    // overload catches the JSONException and yields an empty list instead of
                    // failing the slot.
                    ArrayList<Cards> cardsList = parseTopicCards(articleobj.toString());
                    String title = articleobj.getString("title");
                    int id = articleobj.getInt("id");
                    String imgArticle = articleobj.getString("img");
                    // Here banner comes from the article object itself and is required; parseSlots
                    // instead hands the slot's own banner to the Article.
                    String banner = articleobj.getString("banner");
                    String body = articleobj.getString("body");
                    // external_url, share_url and share_img are optional and default to empty
                    // strings, so a missing key yields "" rather than null.
                    String external_url = "";
                    String share_url = "";
                    String share_img = "";
                    if(articleobj.has("external_url"))
                        external_url = articleobj.getString("external_url");
                    if(articleobj.has("share_url"))
                        share_url = articleobj.getString("share_url");
                    if(articleobj.has("share_img"))
                        share_img = articleobj.getString("share_img");
                    article = new Article(id,cardsList,title,imgArticle,body,external_url,share_url,share_img,banner);
                } else if(job.has("card")) {
                    JSONObject cardobj = job.getJSONObject("card");
                    int data_id = cardobj.getInt("id");
                    String data_animation = cardobj.getString("animation");
                    String data_hero = cardobj.getString("hero");
                    String data_title = cardobj.getString("title");
                    int data_revision = cardobj.getInt("revision");
                    Boolean data_has_sfx = cardobj.getBoolean("has_sfx");

                    cards = new Cards(data_id,data_animation,data_hero,data_title,data_revision,data_has_sfx);

                } else if(job.has("collection")) {
                    JSONObject collectionObj = job.getJSONObject("collection");
                    // Both lists are parsed from the same serialised collection, reading its cards
                    // and articles keys. Either key missing gives an empty list rather than an
                    // error, while title and img below are required.
                    ArrayList<Cards> collectionCards = parseTopicCards(collectionObj.toString());
                    ArrayList<Article> collectionArticles = parseCollectionArticles(collectionObj.toString());
                    String collection_title = collectionObj.getString("title");
                    String collection_image = collectionObj.getString("img");

                    collection = new Collection(collectionArticles,collectionCards,collection_image,collection_title);
                }

                Slots slots1 = new Slots(s_title,s_type,img,article,cards,collection);
                slotsList.add(slots1);

            }

            // parseStringsMap parses the whole response a second time and returns an empty map on
            // a JSONException, so missing strings do not stop the HomeScreen from being built.
            HashMap<String,String> stringsMap = parseStringsMap(result);
            homeConfig = new HomeScreen(circles, slotsList,stringsMap,quickSend,searchIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeConfig;
    }

    /**
     * Converts one circle object into a SubjectConfig that pairs the main Circle with a flat list
     * of its direct kids. The kids are read twice. The loop below builds kidsArray with ids,
     * internal_name and carried-over border and shadow. parseKid builds the main Circle's nested
     * kid tree, which has no id or internal_name but recurses into each kid's own kids, slots and
     * topics. parseKid drops a kid whose fields fail, while this loop fails the whole circle, so
     * the two lists can differ in length. Any exception, not only JSONException, makes the method
     * return null.
     */
    public static SubjectConfig parseCircleItem(JSONObject circle) {
        Circle mainSubject;
        SubjectConfig subjectConfig;
        ArrayList<String> topics = new ArrayList<>();
        try {
            JSONArray kids = circle.getJSONArray("kids");
            ArrayList<Circle> kidsArray = new ArrayList<>();
            // id, border and shadow carry over from one kid to the next when missing
            String tmpBorder = null;
            int tmpId = 0;
            String tmpShadow = "";
            for(int j = 0; j < kids.length(); j++) {

                JSONObject kid = kids.getJSONObject(j);
                String k_name = kid.getString("name");
                // color is stored with a leading # added, so a value of ff8800 becomes "#ff8800";
                // a server value that already starts with # ends up with two.
                String k_color = "#"+kid.getString("color");
                String k_icon = kid.getString("icon");
                // Example: kids [{id:3, border:b}, {}, {id:5}] give ids 3, 3 and 5, and border b
                // on all three, because the temporaries are only overwritten inside the loop and
                // never reset. tmpBorder starts as null, so kids before the first border get null,
                // while tmpShadow starts as "".
                if(kid.has("id")){
                    tmpId = kid.getInt("id");
                }
                if(kid.has("border")){
                    tmpBorder = kid.getString("border");
                }
                if(kid.has("shadow")){
                    tmpShadow = kid.getString("shadow");
                }
                // Unlike id, border and shadow, flavour and internal_name reset to "" for every
                // kid.
                String flavour = "";
                if(kid.has("flavour"))
                    flavour = kid.getString("flavour");

                String internalName = "";
                if(kid.has("internal_name"))
                    internalName = kid.getString("internal_name");

                // A kid without a cards array throws here, which ends the loop and makes the whole
                // circle return null.
                ArrayList<Cards> cardkidArray = parseTopicCards(kid.getJSONArray("cards"));

                Circle kidcircle = new Circle(k_name, k_color, k_icon, tmpId, tmpBorder, tmpShadow, flavour, internalName, cardkidArray);
                kidsArray.add(kidcircle);
            }

            // cards, slots and kids are required on the circle itself. parseSlots and parseKid
            // then skip individual entries that fail instead of failing the circle.
            ArrayList<Cards> cardArray =  parseTopicCards(circle.getJSONArray("cards"));
            ArrayList<Slots> slotArray =  parseSlots(circle.getJSONArray("slots"));
            ArrayList<Circle> kidArray =  parseKid(circle.getJSONArray("kids"));

            int id =  circle.getInt("id");
            String name = circle.getString("name");
            String color = "#"+circle.getString("color");
            String icon = circle.getString("icon");
            String border = "";
            // A circle with no shadow of its own inherits the last shadow value seen among its
            // kids, or "" if no kid had one. border has no such fallback and defaults to "".
            String shadow = tmpShadow;

            if(circle.has("border"))
                border = circle.getString("border");

            if(circle.has("shadow"))
                shadow = circle.getString("shadow");

            String flavour = "";
            if(circle.has("flavour"))
                flavour = circle.getString("flavour");

            // topics is optional here and leaves the list empty when absent, whereas parseKid
            // requires it on every nested kid. parseCircleTopics appends a comma to every element
            // except the last.
            if(circle.has("topics"))
                topics = parseCircleTopics(circle.getJSONArray("topics"));
            mainSubject = new Circle(id,name,color,icon,kidArray,cardArray,slotArray,topics,border,shadow,flavour);
            subjectConfig = new SubjectConfig(mainSubject,kidsArray);
            return subjectConfig;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads profile.contact_groups into ContactGroup objects with their members. Group and member
     * ids are read with getString, so numeric ids arrive in their text form. A member's uid is
     * optional and stays null when absent, while name, phone and id are required. Any
     * JSONException discards everything parsed so far and returns null, unlike most list parsers
     * in this class, which return the partial list.
     */
    public static ArrayList<ContactGroup> parseContactGroupPhoneCode(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONObject profile = response.getJSONObject("profile");
            JSONArray contact_groups = profile.getJSONArray("contact_groups");
            ArrayList<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
            for(int i=0; i<contact_groups.length(); i++) {
                ArrayList<GroupMembers> groupMembers = new ArrayList<GroupMembers>();
                JSONObject obj = contact_groups.getJSONObject(i);
                String group_name = obj.getString("name");
                String group_id = obj.getString("id");
                JSONArray members = obj.getJSONArray("members");
                for(int j=0; j<members.length(); j++) {
                    JSONObject obj_members = members.getJSONObject(j);
                    String mname = obj_members.getString("name");
                    String mphone = obj_members.getString("phone");
                    String mid = obj_members.getString("id");
                    String muid = null;
                    if (obj_members.has("uid")) {
                        muid = obj_members.getString("uid");
                    }
                    groupMembers.add(new GroupMembers(mid, mname, mphone, muid));
                }
                contactGroups.add(new ContactGroup(group_id,group_name,groupMembers));
            }
            return contactGroups;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Parses one page of a mailbox listing from results, and both stores it and returns it. For
     * inbox, sent and draft, the parsed page replaces the matching static list in Message when
     * offset is 0 and is appended to it otherwise. Results for recipient are parsed like sent but
     * not stored. The return value is the sent list for sent and recipient, and the inbox list
     * otherwise. For draft that list is empty, because draft results only reach Message.setDrafts
     * or addDrafts.
     */
    public static ArrayList<Message> parseMessages(String result,String mailbox,int offset) {

        ArrayList<Drafts> message_drafts = new ArrayList<Drafts>();
        ArrayList<Message> inbox_messages = new ArrayList<Message>();
        ArrayList<Message> sent_messages = new ArrayList<Message>();

        try {
            JSONObject response = new JSONObject(result);
            JSONArray root = response.getJSONArray("results");
            JSONArray root_2 = response.getJSONArray("results");
            JSONArray root_3 = response.getJSONArray("results");
            // delivery_method_int keeps its last value from one message to the next
            String uid_key = "";
            int id = 0;
            int delivery_method_int = 0;
            if(mailbox == "sent" || mailbox == "recipient") {
                String uid = "";
                int delivery_status = 0;
                // Each sent entry is either a single send, marked by having a uid, or a group send
                // without one, whose individual recipients are listed in its cards array.
                for (int i = 0; i < root.length(); i++) {

                    JSONObject innerObj = root.getJSONObject(i);
                    if(innerObj.has("uid")) {
                        ArrayList<Message> card_array = new ArrayList<Message>();
                        uid = innerObj.getString("uid");
                        int first_opened = 0;
                        int created = 0;
                        int reaction = 0;
                        // first_opened, created and reaction fall back to 0 when missing or not
                        // readable as an int. Each has its own try, so one bad field does not
                        // reset the others.
                        try{first_opened = innerObj.getInt("first_opened");} catch(Exception e){}
                        try {created = innerObj.getInt("created");} catch(Exception e){}
                        try { reaction = innerObj.getInt("reaction");} catch(Exception e){}
                        // delivery_status, card and recipient are required. A missing one throws
                        // JSONException, which skips the rest of the page and leaves the static
                        // lists in Message untouched, while the entries already added are still
                        // returned.
                        delivery_status = innerObj.getInt("delivery_status");
                        if (innerObj.has("delivery_method"))
                            delivery_method_int = innerObj.getInt("delivery_method");
                        JSONObject cards_obj = innerObj.getJSONObject("card");
                        String card_animation = cards_obj.getString("animation");
                        Boolean has_sfx = cards_obj.getBoolean("has_sfx");
                        String card_hero = cards_obj.getString("hero");
                        String card_title = cards_obj.getString("title");
                        int card_id = cards_obj.getInt("id");
                        int card_revision = cards_obj.getInt("revision");

                        JSONObject recipient_obj = innerObj.getJSONObject("recipient");
                        String recipient_phone = recipient_obj.getString("phone");
                        String recipient_name = recipient_obj.getString("name");
                        // id and uid_key are reset for each entry, so a recipient without
                        // contact_id or uid gets 0 and "" rather than the previous entry's values;
                        // delivery_method_int is not reset.
                        id = 0;
                        uid_key = "";
                        if (recipient_obj.has("contact_id"))
                            id = recipient_obj.getInt("contact_id");
                        if (recipient_obj.has("uid"))
                            uid_key = recipient_obj.getString("uid");

                        // card_array is always empty for a single send. The same false argument is
                        // passed for both single and group entries.
                        Message message = new Message(first_opened, created, card_id, uid, card_animation, has_sfx, card_hero, card_title, recipient_name, recipient_phone, uid_key, delivery_status, reaction, card_revision, id, card_array, false, delivery_method_int);
                        sent_messages.add(message);
                    } else {
                        delivery_status = innerObj.getInt("delivery_status");
                        if(innerObj.has("delivery_method"))
                            delivery_method_int = innerObj.getInt("delivery_method");
                        int first_opened = 0;
                        int created = 0;
                        int reaction = 0;
                        // For a group entry only created is read, so first_opened and reaction
                        // keep 0.
                        try{created = innerObj.getInt("created");} catch(Exception e){}

                        JSONObject cr_obj = innerObj.getJSONObject("card");
                        int card_id = cr_obj.getInt("id");
                        int card_revision = cr_obj.getInt("revision");
                        String card_hero = cr_obj.getString("hero");
                        String card_animation = cr_obj.getString("animation");
                        Boolean has_sfx = cr_obj.getBoolean("has_sfx");
                        String card_title = cr_obj.getString("title");

                        // Each element of cards is one recipient of the group send and becomes a
                        // child Message in card_array. delivery_method defaults to 0 and uid to ""
                        // for each child, and unlike the top-level entries, nothing carries over
                        // between children.
                        JSONArray cards_array = innerObj.getJSONArray("cards");
                        ArrayList<Message> card_array = new ArrayList<Message>();
                        for(int j=0; j<cards_array.length(); j++){
                            JSONObject c_obj = cards_array.getJSONObject(j);
                            int c_delivery_status = c_obj.getInt("delivery_status");
                            int c_delivery_method = 0;
                            if(c_obj.has("delivery_method"))
                                c_delivery_method = c_obj.getInt("delivery_method");
                            String c_uid = "";
                            if(c_obj.has("uid"))
                                c_uid = c_obj.getString("uid");
                            int c_first_opened = 0;
                            int c_created = 0;
                            int c_reaction = 0;

                            try{c_first_opened = c_obj.getInt("first_opened");} catch(Exception e){}
                            try {c_created = c_obj.getInt("created");} catch(Exception e){}
                            try { c_reaction = c_obj.getInt("reaction");} catch(Exception e){}

                            JSONObject c_cards = c_obj.getJSONObject("card");
                            String c_card_animation = c_cards.getString("animation");
                            Boolean c_card_has_sfx = c_cards.getBoolean("has_sfx");
                            String c_card_hero = c_cards.getString("hero");
                            String c_card_title = c_cards.getString("title");
                            int c_card_id = c_cards.getInt("id");
                            int c_card_revision = c_cards.getInt("revision");

                            JSONObject c_recipient = c_obj.getJSONObject("recipient");
                            String c_recipient_phone = c_recipient.getString("phone");
                            String c_recipient_name = c_recipient.getString("name");
                            String c_uid_key = "";
                            if(c_recipient.has("uid"))
                                c_uid_key = c_recipient.getString("uid");

                            // Children use the shorter Message constructor, which takes no child
                            // list, and pass -1 in the position where top-level entries pass the
                            // contact id.
                            Message message = new Message(c_first_opened,c_created,c_card_id,c_uid,c_card_animation,c_card_has_sfx,c_card_hero,c_card_title,c_recipient_name,c_recipient_phone,c_uid_key,c_delivery_status,c_reaction,c_card_revision,-1,c_delivery_method);
                            card_array.add(message);
                        }
                        uid_key = "";
                        // The group entry itself has an empty uid, name and phone. Its
                        // first_opened and reaction stay 0 because they are not read for it. id is
                        // 0, and delivery_method_int carries over from earlier entries.
                        Message message = new Message(first_opened,created,card_id,"",card_animation,has_sfx,card_hero,card_title,"","",uid_key,delivery_status,reaction,card_revision,0,card_array,false,delivery_method_int);
                        sent_messages.add(message);
                    }
                }
            }
            if (mailbox == "inbox") {
                // Inbox entries are all single messages from one sender. Unlike sent entries they
                // have no group form, and sender takes the place of recipient.
                for (int i = 0; i < root_2.length(); i++) {
                    JSONObject innerObj = root_2.getJSONObject(i);

                    int first_opened = 0;
                    int created = 0;
                    int reaction = 0;

                    // As in the sent branch, each optional integer defaults to 0 when missing or
                    // not an int, with its own guard.
                    try{first_opened = innerObj.getInt("first_opened");} catch(Exception e) {}

                    try {

                        created = innerObj.getInt("created");} catch(Exception e) {}

                    try {

                        reaction = innerObj.getInt("reaction");} catch(Exception e) {}

                    // delivery_status, uid, "card" and "sender" are required for each inbox entry.
                    // sender name and phone are required, while sender uid and contact_id default
                    // to "" and 0 when absent.
                    int delivery_status = innerObj.getInt("delivery_status");

                    if(innerObj.has("delivery_method"))
                        delivery_method_int = innerObj.getInt("delivery_method");
                    String uid = innerObj.getString("uid");

                    JSONObject cards_obj = innerObj.getJSONObject("card");
                    String card_animation = cards_obj.getString("animation");
                    Boolean has_sfx = cards_obj.getBoolean("has_sfx");
                    String card_hero = cards_obj.getString("hero");
                    String card_title = cards_obj.getString("title");
                    int card_id = cards_obj.getInt("id");
                    int card_revision = cards_obj.getInt("revision");

                    JSONObject sender = innerObj.getJSONObject("sender");
                    String name = sender.getString("name");
                    uid_key = "";
                    id = 0;
                    if(sender.has("uid")){
                        uid_key = sender.getString("uid");
                    }
                    String phone = sender.getString("phone");
                    if(sender.has("contact_id"))
                        id = sender.getInt("contact_id");

                    // Inbox messages use the constructor without a child list, passing the
                    // sender's name, phone and contact id where sent entries pass the recipient's.
                    Message message = new Message(first_opened, created, card_id, uid, card_animation, has_sfx, card_hero, card_title, name, phone, uid_key, delivery_status, reaction,card_revision, id, delivery_method_int);
                    inbox_messages.add(message);
                }
            }
            if (mailbox == "draft") {
                for (int i = 0; i < root_3.length(); i++) {
                    // Each draft requires data.message and created. The card fields accept two key
                    // spellings each: cardID or card_id, cardImg or hero, and cardTitle or title.
                    // The first spelling wins when both are present, and the field is 0 or "" when
                    // neither is. parseDraftModel reads the same structure but accepts only the
                    // first spellings.
                    JSONObject contactObj = (JSONObject) root_3.get(i);
                    JSONObject dataObj = contactObj.getJSONObject("data");

                    String message = dataObj.getString("message");
                    int card_id = 0;
                    if (dataObj.has("cardID")) {
                        card_id = dataObj.getInt("cardID");
                    } else if (dataObj.has("card_id")) {
                        card_id = dataObj.getInt("card_id");
                    }

                    String hero = "";
                    if (dataObj.has("cardImg")) {
                        hero = dataObj.getString("cardImg");
                    } else if (dataObj.has("hero")) {
                        hero = dataObj.getString("hero");
                    }

                    String title = "";
                    if (dataObj.has("cardTitle")) {
                        title = dataObj.getString("cardTitle");
                    } else if (dataObj.has("title")) {
                        title = dataObj.getString("title");
                    }

                    DraftData draft_data = new DraftData(card_id,message,hero,title);

                    // uid is optional here and defaults to "", while parseDraftModel requires it.
                    String dr_uid = "";
                    if(contactObj.has("uid")){
                        dr_uid = contactObj.getString("uid");
                    }

                    int dr_created = contactObj.getInt("created");
                    Drafts draft = new Drafts(draft_data,dr_uid,dr_created);
                    message_drafts.add(draft);
                }
            }

            if (mailbox == "inbox") {
                if(offset == 0) {
                    Message.setInbox_messages(inbox_messages);
                } else{
                    Message.addInbox_messages(inbox_messages);
                }
            }
            if (mailbox == "sent") {
                if(offset == 0) {
                    Message.setSent_messages(sent_messages);
                } else {
                    Message.addSent_messages(sent_messages);
                }
            }

            if(mailbox == "draft") {
                if(offset == 0) {
                     Message.setDrafts(message_drafts);
                } else {
                    Message.addDrafts(message_drafts);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any mailbox value other than sent or recipient gets the inbox list back, and that list
        // stays empty unless inbox entries were parsed.
        if(mailbox.equals("sent") || mailbox.equals("recipient"))
            return sent_messages;
        else
            return inbox_messages;
    }

    /**
     * Reads the keywords array as a list of strings by handing its JSON text to Gson with an
     * ArrayList<String> TypeToken. Returns null, not an empty list, when the response is not JSON
     * or has no keywords array; an empty array gives an empty list.
     */
    public static ArrayList<String> parseKeywords(String result) {
        Gson gson = new Gson();
        ArrayList<String> keywords = null;
        try {
            JSONObject response = new JSONObject(result);
            JSONArray keywordsArray = response.getJSONArray("keywords");
            // The anonymous TypeToken subclass keeps the generic element type available at
            // runtime, which a plain ArrayList.class could not pass to Gson.
            Type authorType = new TypeToken<ArrayList<String>>() {}.getType();
            keywords = gson.fromJson(keywordsArray.toString(), authorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keywords;
    }

    /**
     * Applies the same Gson approach as parseKeywords to the creative array, returning null on a
     * JSON failure and an empty list for an empty array.
     */
    public static ArrayList<String> parseCreative(String result) {
        Gson gson = new Gson();
        ArrayList<String> creative = null;
        try {
            JSONObject response = new JSONObject(result);
            JSONArray creativeArray = response.getJSONArray("creative");
            Type authorType = new TypeToken<ArrayList<String>>() {}.getType();
            creative = gson.fromJson(creativeArray.toString(), authorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return creative;
    }

    /**
     * Builds one Artist per entry of artists from its required id, name and logo. On a malformed
     * entry the loop stops and the artists parsed before it are returned. The same partial result
     * holds for the other list parsers whose try encloses their loop.
     */
    public static ArrayList<Artist> parseArtists(String result) {
        ArrayList<Artist> artists = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray artistsArray = response.getJSONArray("artists");
            for(int i = 0; i < artistsArray.length(); i++) {
                JSONObject la = artistsArray.getJSONObject(i);
                int id = la.getInt("id");
                String name = la.getString("name");
                String logo = la.getString("logo");
                artists.add(new Artist(id,name,logo));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return artists;
    }

    /**
     * Reads the retail array as strings through Gson, like parseKeywords, with null when the
     * response or the key is missing.
     */
    public static ArrayList<String> parseRetail(String result) {
        Gson gson = new Gson();
        ArrayList<String> retail = null;
        try {
            JSONObject response = new JSONObject(result);
            JSONArray retailsArray = response.getJSONArray("retail");
            Type authorType = new TypeToken<ArrayList<String>>() {}.getType();
            retail = gson.fromJson(retailsArray.toString(), authorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retail;
    }

    /**
     * Maps each howtos entry to a VideoUrls built from name and url, both required. A bad entry
     * stops the loop and keeps the earlier ones.
     */
    public static ArrayList<VideoUrls> parsehowtoVideos(String result) {
        ArrayList<VideoUrls> howtos = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray howtoArray = response.getJSONArray("howtos");
            for(int i = 0; i < howtoArray.length(); i++) {
                JSONObject obj = howtoArray.getJSONObject(i);
                String name = obj.getString("name");
                String url = obj.getString("url");
                howtos.add(new VideoUrls(name,url));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return howtos;
    }

    /**
     * Keeps only the android string of each price_tiers entry, in the server's order, so index i
     * of the result matches tier i of the response as long as no entry fails.
     */
    public static ArrayList<String> parsePriceTiers(String result) {
        ArrayList<String> array = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray tiers = response.getJSONArray("price_tiers");
            for(int i = 0; i < tiers.length(); i++) {
                JSONObject obj = tiers.getJSONObject(i);
                String price = obj.getString("android");
                array.add(price);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static CardLayout parseCardRenderer(String result) {
        CardLayout data = null;

        try {
            JSONObject json = new JSONObject(result);

            String message = "";
            String senderPhone = "";
            // reaction defaults to -1, not 0, when absent, while the string fields default to "".
            int reaction = -1;
            String senderName = "";
            String senderUid = "";

            if(json.has("message")){
                message = json.getString("message");
            }
            if(json.has("sender_phone")){
                senderPhone = json.getString("sender_phone");
            }
            if(json.has("reaction")){
                reaction = json.getInt("reaction");
            }
            if(json.has("sender_name")){
                senderName = json.getString("sender_name");
            }
            if(json.has("sender_uid")){
                senderUid = json.getString("sender_uid");
            }

            JSONObject cardObj = json.getJSONObject("card");
            JSONObject dataObj = null;
            if(cardObj.has("data")) {
                dataObj = cardObj.getJSONObject("data");
            }
            String tool_color = cardObj.getString("tool_color");
            String sku = cardObj.getString("sku");
            String cardTitle = "";
            String copyright = "";
            String shareImage = "";
            String shareUrl = "";
            if(dataObj != null) {
                copyright = dataObj.getString("copyright");
                shareImage = dataObj.getString("share_img");
                shareUrl = dataObj.getString("share_url");
                cardTitle = dataObj.getString("title");
            }
            int background_type = cardObj.getInt("background_type");

            // The card's h and w default to 0 when absent; the size object below, when present,
            // carries a separate set of dimensions.
            int cardHeight = 0;
            int cardWidth = 0;
            boolean light_branding = false;
            if(cardObj.has("h"))
                cardHeight = cardObj.getInt("h");
            if(cardObj.has("w"))
                cardWidth = cardObj.getInt("w");
            if(cardObj.has("light_branding"))
                light_branding = cardObj.getBoolean("light_branding");

            int transition_type = cardObj.getInt("transition_type");

            String brandColor = "";
            if(cardObj.has("brand_color"))
                brandColor = cardObj.getString("brand_color");

            String message_color = "";
            if(cardObj.has("message_color"))
                message_color = cardObj.getString("message_color");

            String message_font = "";
            if(cardObj.has("message_font"))
                message_font = cardObj.getString("message_font");

            String androidProduct = null;
            if(cardObj.has("android_product")) {
                // An android_product whose string value is "null" is treated as absent and leaves
                // androidProduct null. In the Android org.json library, getString returns exactly
                // that text for a JSON null.
                if(!cardObj.getString("android_product").equals("null")){
                    androidProduct = cardObj.getString("android_product");
                }
            }

            MessageLayout messageLayout = null;
            if(dataObj != null && dataObj.has("message_layout")) {

                JSONObject messageLayoutObject = dataObj.getJSONObject("message_layout");
                int horiz_pad = messageLayoutObject.getInt("horiz_pad");
                String horiz_align = messageLayoutObject.getString("horiz_align");
                int vert_pad = messageLayoutObject.getInt("vert_pad");
                int font_size = -1;
                // A message_font_size on the card overrides the layout's own font_size, and with
                // neither, font_size stays -1. For example, card 18 with layout 14 gives 18, while
                // layout 14 alone gives 14. parseCardData has no card-level override.
                if(cardObj.has("message_font_size"))
                    font_size = cardObj.getInt("message_font_size");
                else {
                    if (messageLayoutObject.has("font_size"))
                        font_size = messageLayoutObject.getInt("font_size");
                }
                String vert_align = messageLayoutObject.getString("vert_align");

                messageLayout = new MessageLayout(horiz_pad,horiz_align,vert_pad,font_size,vert_align);

            }

            Size size = null;
            // size is optional, but when present all six of its fields are required.
            if(cardObj.has("size")) {
                JSONObject sizeObject = cardObj.getJSONObject("size");
                boolean supertall = sizeObject.getBoolean("supertall");
                int sizeHeight = sizeObject.getInt("height");
                int sizeWidth = sizeObject.getInt("width");
                int standard_height = sizeObject.getInt("standard_height");
                int narrow_width = sizeObject.getInt("narrow_width");
                int y_gutter = sizeObject.getInt("y_gutter");

                size = new Size(supertall,sizeHeight,sizeWidth,standard_height,narrow_width, y_gutter);
            }

            Store store = null;
            if(dataObj != null && dataObj.has("store")) {
                StoreItems singles = null;
                StoreItems subscription = null;
                StoreItems group = null;
                JSONObject storeOj = dataObj.getJSONObject("store");
                // Each of single, group and subscription is optional and stays null when absent.
                // parseStoreItem also yields null for an entry missing one of its keys, so a Store
                // can hold nulls either way.
                if(storeOj.has("single")) {
                    JSONObject storeOj1 = storeOj.getJSONObject("single");
                    singles = parseStoreItem(storeOj1,"bemomentful.1x");
                }
                if(storeOj.has("group")) {
                    JSONObject storeOj2 = storeOj.getJSONObject("group");
                    group = parseStoreItem(storeOj2,"bemomentful.group1");
                }

                if(storeOj.has("subscription")) {
                    JSONObject storeOj3 = storeOj.getJSONObject("subscription");
                    subscription = parseStoreItem(storeOj3,"bemomentful.subscription1");
                }

                store = new Store(singles, group, subscription);
            }

            JSONArray panes = cardObj.getJSONArray("panes");
            ArrayList<Pane> paneArray = new ArrayList<Pane>();

            // pane sizes carry over from the previous pane when missing
            int ph = 0;
            int pw = 0;
            // Example: panes [{h:100, w:50}, {}, {w:80}] give sizes 100x50, 100x50 and 100x80, and
            // a first pane without h or w gets 0. layers is required on every pane, while sfx
            // defaults to "".
            for(int i=0; i<panes.length(); i++) {
                ArrayList<Layer> layers = new ArrayList<Layer>();
                JSONObject paneJSONObject = panes.getJSONObject(i);
                if(paneJSONObject.has("h"))
                    ph = paneJSONObject.getInt("h");
                if(paneJSONObject.has("w"))
                    pw = paneJSONObject.getInt("w");
                JSONArray array = paneJSONObject.getJSONArray("layers");

                for(int j=0; j<array.length(); j++) {
                    JSONObject obj = array.getJSONObject(j);
                    // parseLayer returns null for a layer missing img, x, y, h or w, and that null
                    // is still added, so panes can hold null layers.
                    Layer layer = parseLayer(obj);
                    layers.add(layer);
                }

                String sfx = "";
                if(paneJSONObject.has("sfx"))
                    sfx = paneJSONObject.getString("sfx");

                Pane pane = new Pane(ph,pw,layers,sfx);
                paneArray.add(pane);
            }

            // The background is wrapped as a one-pane list with no sfx so it shares the Pane type
            // with the foreground panes. bg and its h, w and layers are required.
            JSONObject bgObj = cardObj.getJSONObject("bg");
            int bg_h = bgObj.getInt("h");
            int bg_w = bgObj.getInt("w");
            JSONArray bgArray = bgObj.getJSONArray("layers");
            ArrayList<Layer> bglayers = new ArrayList<Layer>();
            ArrayList<Pane> bgpaneArray = new ArrayList<Pane>();
            for(int i=0; i<bgArray.length(); i++) {
                JSONObject bgjJsonObject = bgArray.getJSONObject(i);
                Layer layerBg = parseLayer(bgjJsonObject);
                bglayers.add(layerBg);
            }
            bgpaneArray.add(new Pane(bg_h,bg_w,bglayers,""));

            Bumpers bumpers = null;
            // bumpers is read from the top-level object, not from card, and stays null when absent
            // or when parseBumpers fails.
            if(json.has("bumpers")) {
                JSONObject bumpObj = json.getJSONObject("bumpers");
                bumpers = parseBumpers(bumpObj);
            }

            JSONObject ar = cardObj.getJSONObject("artist");
            int id = ar.getInt("id");
            String name = ar.getString("name");
            String logo = ar.getString("logo");
            Artist artist = new Artist(id,name,logo);

            // property has the same id, name and logo shape as artist and is stored in a second
            // Artist instance.
            JSONObject propertyObj = cardObj.getJSONObject("property");
            int p_id = propertyObj.getInt("id");
            String p_name = propertyObj.getString("name");
            String p_logo = propertyObj.getString("logo");
            Artist property = new Artist(p_id,p_name,p_logo);

            WatermarkLayout watermarkLayout = null;
            if(cardObj.has("watermark_layout")) {
                JSONObject watermarkLayoutObj = cardObj.getJSONObject("watermark_layout");
                int wm_height = watermarkLayoutObj.getInt("height");
                int wm_max_width = watermarkLayoutObj.getInt("max_width");
                int wm_pad = watermarkLayoutObj.getInt("pad");
                watermarkLayout = new WatermarkLayout(wm_height,wm_max_width,wm_pad);
            }
            // CardLayout takes about thirty positional arguments in an order that differs from the
            // order the values are read above. A new field must be placed by matching the
            // constructor's parameter list, not by following this method.
            data = new CardLayout(cardTitle,message,senderName,senderUid, brandColor,message_color, message_font,tool_color,background_type,cardHeight,cardWidth,transition_type, paneArray, bgpaneArray, messageLayout,sku,copyright,bumpers,androidProduct,shareImage,shareUrl, artist, property, size, store, light_branding,senderPhone, reaction, watermarkLayout);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Reads the required data object into a CardData. store, message_layout and the four text
     * fields may each be absent, and each text field defaults to "" on its own. When
     * message_layout is present, its pads and alignments are required. font_size comes only from
     * the layout here, because no card object is read.
     */
    public static CardData parseCardData(String result) {
        CardData cardData = null;
        try {
            JSONObject json = new JSONObject(result);
            JSONObject dataObj = json.getJSONObject("data");

            Store store = null;
            if(dataObj != null && dataObj.has("store")) {
                StoreItems singles = null;
                StoreItems subscription = null;
                StoreItems group = null;
                JSONObject storeOj = dataObj.getJSONObject("store");
                if(storeOj.has("single")) {
                    JSONObject storeOj1 = storeOj.getJSONObject("single");
                    singles = parseStoreItem(storeOj1,"bemomentful.1x");
                }
                if(storeOj.has("group")) {
                    JSONObject storeOj2 = storeOj.getJSONObject("group");
                    group = parseStoreItem(storeOj2,"bemomentful.group1");
                }

                if(storeOj.has("subscription")) {
                    JSONObject storeOj3 = storeOj.getJSONObject("subscription");
                    subscription = parseStoreItem(storeOj3,"bemomentful.subscription1");
                }

                store = new Store(singles, group, subscription);
            }

            MessageLayout messageLayout = null;
            if(dataObj != null && dataObj.has("message_layout")) {

                JSONObject messageLayoutObject = dataObj.getJSONObject("message_layout");
                int horiz_pad = messageLayoutObject.getInt("horiz_pad");
                String horiz_align = messageLayoutObject.getString("horiz_align");
                int vert_pad = messageLayoutObject.getInt("vert_pad");
                int font_size = -1;
                if(messageLayoutObject.has("font_size"))
                    font_size = messageLayoutObject.getInt("font_size");
                String vert_align = messageLayoutObject.getString("vert_align");

                messageLayout = new MessageLayout(horiz_pad,horiz_align,vert_pad,font_size,vert_align);

            }

            String shareImage = "";
            String shareUrl = "";
            String copyright = "";
            String title = "";

            if(dataObj != null) {
                if(dataObj.has("share_img"))
                    shareImage = dataObj.getString("share_img");
                if(dataObj.has("share_url"))
                    shareUrl = dataObj.getString("share_url");
                if(dataObj.has("copyright"))
                    copyright = dataObj.getString("copyright");
                if(dataObj.has("title"))
                    title = dataObj.getString("title");
            }

            cardData = new CardData(title,messageLayout, store, copyright, shareUrl, shareImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardData;
    }

    public static OpenCloseCardData parseOpenCloseCardData(String result) {
        try {
            JSONObject json = new JSONObject(result);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads ios_product, android_product and desc, all required, into a StoreItems; a desc whose
     * text is "null" becomes "". Any missing key makes the result null rather than throwing.
     */
    public static StoreItems parseStoreItem(JSONObject obj, String product) {
        StoreItems items = null;
        try {
            String ios_product = obj.getString("ios_product");
            String android_product = obj.getString("android_product");
            String desc;

            if (!obj.getString("desc").equals("null"))
                desc = obj.getString("desc");
            else
                desc = "";

            items = new StoreItems(ios_product, android_product, desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Builds Bumpers from a required header with cover, date and action, and a required footer
     * with cover. A failure in either part returns null, so no Bumpers is built with a header but
     * no footer.
     */
    private static Bumpers parseBumpers(JSONObject obj) {
        Bumpers bump = null;

        try {
            JSONObject jb = obj.getJSONObject("header");
            String header_cover = jb.getString("cover");
            String header_date = jb.getString("date");
            String header_action = jb.getString("action");
            Header header = new Header(header_cover,header_date,header_action);


            JSONObject fb = obj.getJSONObject("footer");
            String footer_cover = fb.getString("cover");
            Footer footer = new Footer(footer_cover);

            bump = new Bumpers(header,footer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bump;
    }

    /**
     * Reads one layer's required img, x, y, h and w into a Layer, whose constructor takes them in
     * the order h, w, y, x. The optional style sets left, right, top and bottom, each defaulting
     * to -1, and a Style is created only if at least one of them differs from -1. Example: a style
     * of {top: 4} becomes Style(-1, -1, 4, -1), while an empty style, or one with all four sides
     * at -1, yields null. A missing required key returns null.
     */
    public static Layer parseLayer(JSONObject obj) {
        Layer layer = null;
        try {
            String img = obj.getString("img");
            int y = obj.getInt("y");
            int x = obj.getInt("x");
            int h = obj.getInt("h");
            int w = obj.getInt("w");

            Style style = null;
            if(obj.has("style")) {
                JSONObject styleObj = obj.getJSONObject("style");
                int left = -1;
                int right = -1;
                int top = -1;
                int bottom = -1;

                if(styleObj.has("left"))
                    left = styleObj.getInt("left");
                if(styleObj.has("right"))
                    right = styleObj.getInt("right");
                if(styleObj.has("top"))
                    top = styleObj.getInt("top");
                if(styleObj.has("bottom"))
                    bottom = styleObj.getInt("bottom");

                if(left != -1 || right != -1 || bottom != -1 || top != -1)
                    style = new Style(left,right,top,bottom);
            }

            layer = new Layer(h, w, y, x, img, style);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layer;
    }

    /**
     * Each entry of results is itself an array, and only its first object becomes a Cards.
     * Example: [[A, B], [C]] yields A and C, and B is never read. An empty inner array throws on
     * index 0, ending the loop with the cards found before it.
     */
    public static ArrayList<Cards> parseSearchResults(String results) {
        ArrayList<Cards> cards = new ArrayList<Cards>();
        try {
            JSONObject response = new JSONObject(results);
            JSONArray cardsArray = response.getJSONArray("results");
            for(int i = 0; i < cardsArray.length(); i++) {
                JSONArray cardsAncestorObj = cardsArray.getJSONArray(i);
                JSONObject innerObj = cardsAncestorObj.getJSONObject(0);
                String animation = innerObj.getString("animation");
                String hero = innerObj.getString("hero");
                String title = innerObj.getString("title");
                int id = innerObj.getInt("id");
                int revision = innerObj.getInt("revision");
                Boolean hasSFX = innerObj.getBoolean("has_sfx");
                cards.add(new Cards(id,animation,hero,title,revision,hasSFX));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cards;

    }

    /**
     * Returns null unless the response holds a profile object; inside it, every field except
     * subscription is required. subscription, when present, supplies end_date as a string and
     * will_renew as a boolean, stored in p_subscription and p_expiration_date respectively.
     * Without it they are null and false.
     */
    public static Profile ParseProfile(String result) {
        Profile p = null;
        try {
            JSONObject response = new JSONObject(result);
            if(response.has("profile")) {
                JSONObject profile = response.getJSONObject("profile");
                String p_display_name = profile.getString("display_name");
                String p_locale = profile.getString("locale");
                int p_free_sends = profile.getInt("free_sends");
                int p_total_multi_sends = profile.getInt("total_multi_sends");
                int p_total_single_sends = profile.getInt("total_single_sends");
                String p_uid = profile.getString("uid");
                String p_phone_number = profile.getString("phone_number");
                String p_email = profile.getString("email");
                boolean p_terms_accepted = profile.getBoolean("terms_accepted");
                boolean p_log_user_actions = profile.getBoolean("log_user_actions");
                boolean p_email_sending_enabled = profile.getBoolean("email_sending_enabled");
                String p_subscription = null;
                boolean p_expiration_date = false;

                if (profile.has("subscription")) {
                    JSONObject p_subscriptons = profile.getJSONObject("subscription");
                    p_subscription = p_subscriptons.getString("end_date");
                    p_expiration_date = p_subscriptons.getBoolean("will_renew");
                }
                p = new Profile(p_display_name, p_locale, p_free_sends, p_uid, p_phone_number, p_terms_accepted, p_subscription, p_expiration_date, p_email, p_email_sending_enabled, p_log_user_actions, p_total_multi_sends, p_total_single_sends);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }


    /**
     * Accepts a profile either wrapped in a profile object, as ParseProfile requires, or with the
     * same fields at the top level of the response. Both branches read the same keys and assign
     * every uninitialised local before the Profile is built, as Java's definite-assignment rule
     * demands for the locals declared above.
     */
    public static Profile parseUpdateProfile(String result) {
        Profile p = null;
        String p_display_name;
        String p_locale;
        int p_free_sends;
        int p_total_multi_sends;
        int p_total_single_sends;
        String p_uid;
        String p_phone_number;
        String p_email;
        boolean p_terms_accepted;
        boolean p_log_user_actions;
        boolean p_email_sending_enabled;
        String p_subscription = null;
        boolean p_expiration_date = false;

        try {
            JSONObject response = new JSONObject(result);

            if(response.has("profile")) {

                JSONObject profile = response.getJSONObject("profile");
                 p_display_name = profile.getString("display_name");
                 p_locale = profile.getString("locale");
                 p_free_sends = profile.getInt("free_sends");
                 p_total_multi_sends = profile.getInt("total_multi_sends");
                 p_total_single_sends = profile.getInt("total_single_sends");
                 p_uid = profile.getString("uid");
                 p_phone_number = profile.getString("phone_number");
                 p_email = profile.getString("email");
                 p_terms_accepted = profile.getBoolean("terms_accepted");
                 p_log_user_actions = profile.getBoolean("log_user_actions");
                 p_email_sending_enabled = profile.getBoolean("email_sending_enabled");

                if(profile.has("subscription")) {
                    JSONObject p_subscriptons = profile.getJSONObject("subscription");
                    p_subscription = p_subscriptons.getString("end_date");
                    p_expiration_date = p_subscriptons.getBoolean("will_renew");
                }

            } else {

                 p_display_name = response.getString("display_name");
                 p_locale = response.getString("locale");
                 p_free_sends = response.getInt("free_sends");
                 p_total_multi_sends = response.getInt("total_multi_sends");
                 p_total_single_sends = response.getInt("total_single_sends");
                 p_uid = response.getString("uid");
                 p_phone_number = response.getString("phone_number");
                 p_email = response.getString("email");
                 p_terms_accepted = response.getBoolean("terms_accepted");
                 p_log_user_actions = response.getBoolean("log_user_actions");
                 p_email_sending_enabled = response.getBoolean("email_sending_enabled");

                if(response.has("subscription")) {
                    JSONObject p_subscriptons = response.getJSONObject("subscription");
                    p_subscription = p_subscriptons.getString("end_date");
                    p_expiration_date = p_subscriptons.getBoolean("will_renew");
                }
            }

            p = new Profile(p_display_name, p_locale, p_free_sends, p_uid, p_phone_number, p_terms_accepted, p_subscription, p_expiration_date, p_email, p_email_sending_enabled, p_log_user_actions, p_total_multi_sends, p_total_single_sends);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Maps each contacts entry to a WeavyUsers with a numeric id, name, phone and registered flag,
     * all required; a bad entry ends the list with the contacts before it.
     */
    public static ArrayList<WeavyUsers> parseProfileContact(String result) {
        ArrayList<WeavyUsers> weavyUsers = new ArrayList<>();
        try {

            JSONObject response = new JSONObject(result);
            JSONArray contact_array = response.getJSONArray("contacts");
            for(int i = 0; i < contact_array.length(); i++) {
                JSONObject innerObj = contact_array.getJSONObject(i);
                int id = innerObj.getInt("id");
                String name = innerObj.getString("name");
                String phone = innerObj.getString("phone");
                boolean registered = innerObj.getBoolean("registered");
                weavyUsers.add(new WeavyUsers(id,name,phone,registered));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weavyUsers;
    }

    /**
     * Reads top-level contact_groups, each with a numeric id, a name and members. Unlike
     * parseContactGroupPhoneCode, it reads ids as ints, requires a registered flag on each member,
     * and returns the groups parsed so far on failure instead of null. A failing member abandons
     * its whole group along with all later groups.
     */
    public static ArrayList<WeavyGroupUsers> parseProfileContactGroup(String result) {
        ArrayList<WeavyGroupUsers> weavyGroupUsers = new ArrayList<>();

        try {
            JSONObject response = new JSONObject(result);
            JSONArray contact_groups = response.getJSONArray("contact_groups");
            for(int i=0; i<contact_groups.length(); i++) {
                JSONObject obj = contact_groups.getJSONObject(i);
                int id = obj.getInt("id");
                String name = obj.getString("name");

                JSONArray membersArray = obj.getJSONArray("members");
                ArrayList<WeavyUsers> users = new ArrayList<>();

                for(int j=0; j<membersArray.length(); j++) {
                    JSONObject objs = membersArray.getJSONObject(j);
                    int mid = objs.getInt("id");
                    String mname = objs.getString("name");
                    String mphone = objs.getString("phone");
                    boolean mregistered = objs.getBoolean("registered");
                    WeavyUsers weavyUsers_mems = new WeavyUsers(mid,mname,mphone,mregistered);
                    users.add(weavyUsers_mems);
                }

                WeavyGroupUsers wgu = new WeavyGroupUsers(id,name,users);
                weavyGroupUsers.add(wgu);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return weavyGroupUsers;
    }

    /**
     * Turns the items array into Slots and also indexes each slot in Constants.ratedCards. That
     * map is replaced by a new empty map before parsing, so it holds only this response's items.
     * Type 10 reads obj as a card and type 20 reads obj as an article, and any other type produces
     * a Slots with neither. Every slot gets an empty title and image and a null collection.
     */
    public static ArrayList<Slots> parseRatedCardsResult(String result) {
        ArrayList<Slots> slots = new ArrayList<>();
        Constants.ratedCards = new HashMap<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray jsonArray = response.getJSONArray("items");
            Collection collection = null;
            String s_title = "";
            String s_img = "";
            int s_type;
            int s_id = -1;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Cards card = null;
                Article article = null;
                // s_id is reset on each pass, so an item of another type is keyed under -1 rather
                // than under the previous item's id.
                s_id = -1;
                s_type = jsonObject.getInt("type");
                if(s_type == 10) {
                    JSONObject cardObj = jsonObject.getJSONObject("obj");
                    String animation = cardObj.getString("animation");
                    String hero = cardObj.getString("hero");
                    String title = cardObj.getString("title");
                    s_id = cardObj.getInt("id");
                    int revision = cardObj.getInt("revision");
                    Boolean has_sfx = cardObj.getBoolean("has_sfx");
                    card = new Cards(s_id,animation,hero,title,revision,has_sfx);
                } else if(jsonObject.getInt("type") == 20) {
                    JSONObject articleObj = jsonObject.getJSONObject("obj");
                    // Here the article's cards are required and read straight from its cards
                    // array. parseHomeConfig and parseSlots instead fall back to an empty list
                    // when an article has no cards.
                    ArrayList<Cards> cardsList = parseTopicCards(articleObj.getJSONArray("cards"));
                    String a_title = articleObj.getString("title");
                    s_id = articleObj.getInt("id");
                    String a_img = articleObj.getString("img");
                    String a_banner = articleObj.getString("banner");
                    String a_body = articleObj.getString("body");
                    String external_url = "";
                    String share_url = "";
                    String share_img= "";
                    if(articleObj.has("external_url"))
                        external_url = articleObj.getString("external_url");
                    if(articleObj.has("share_url"))
                        share_url = articleObj.getString("share_url");
                    if(articleObj.has("share_img"))
                        share_img = articleObj.getString("share_img");
                    article = new Article(s_id,cardsList,a_title,a_img,a_body,external_url,share_url,share_img,a_banner);
                }
                Slots s = new Slots(s_title, jsonObject.getInt("type"),s_img,article,card,collection);
                slots.add(s);
                // Slots are keyed by s_id. A type that is neither 10 nor 20 is keyed under -1. A
                // card and an article sharing an id overwrite each other, and the later one wins.
                Constants.ratedCards.put(s_id,s);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return slots;
    }

    /**
     * Parses the results array into Cards and builds no slots, yet it also replaces
     * Constants.ratedCards with an empty map, so calling it clears whatever parseRatedCardsResult
     * stored.
     */
    public static ArrayList<Cards> parseArtistCardsResult(String result) {
        ArrayList<Cards> cardsList = new ArrayList<>();
        Constants.ratedCards = new HashMap<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray results = response.getJSONArray("results");
            for(int i = 0; i < results.length(); i++) {
                JSONObject cardsObj = results.getJSONObject(i);
                String animation = cardsObj.getString("animation");
                String hero = cardsObj.getString("hero");
                String title = cardsObj.getString("title");
                int id = cardsObj.getInt("id");
                int revision = cardsObj.getInt("revision");
                Boolean has_sfx = cardsObj.getBoolean("has_sfx");
                cardsList.add(new Cards(id,animation,hero,title,revision,has_sfx));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cardsList;
    }

    /**
     * Recursively turns a kids array into Circle objects, descending into each kid's own kids
     * until it reaches an empty array. Each kid requires icon, cards, color, slots, kids, name and
     * topics, while border, shadow and flavour default to "". The try sits inside the loop, so a
     * kid with a missing key is left out and its siblings are still parsed. A failing grandchild
     * is dropped from its own parent's list without affecting that parent.
     */
    private static ArrayList<Circle> parseKid(JSONArray array) {
        ArrayList<Circle> circle = new ArrayList<>();
        for(int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);

                String icon = jsonObject.getString("icon");
                JSONArray jsonArray1 = jsonObject.getJSONArray("cards");
                ArrayList<Cards> cards = parseTopicCards(jsonArray1);
                String color = "#"+jsonObject.getString("color");
                JSONArray jsonArray = jsonObject.getJSONArray("slots");
                ArrayList<Slots> slots = parseSlots(jsonArray);
                JSONArray jsonArray2 = jsonObject.getJSONArray("kids");
                // The recursive call runs before this kid's name and topics are read, so the whole
                // subtree is parsed even when this kid is then dropped for a missing name or
                // topics.
                ArrayList<Circle> kid = parseKid(jsonArray2);

                String name = jsonObject.getString("name");
                String border = "";
                String shadow = "";

                if(jsonObject.has("border"))
                    border = jsonObject.getString("border");
                if (jsonObject.has("shadow"))
                    shadow = jsonObject.getString("shadow");

                String flavour = "";
                if(jsonObject.has("flavour"))
                    flavour = jsonObject.getString("flavour");
                JSONArray topics_array = jsonObject.getJSONArray("topics");
                ArrayList<String> topics = parseCircleTopics(topics_array);
                circle.add(new Circle(name, color, icon,kid, cards, slots,topics,border,shadow,flavour));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return circle;
    }

    /**
     * Works like the slot loop in parseHomeConfig, with two differences: the slot's banner is
     * handed to the Article in place of the article's own banner, and each slot is wrapped in its
     * own try, so a bad slot is skipped while the rest are kept.
     */
    private static ArrayList<Slots> parseSlots(JSONArray jsonArray) {
        ArrayList<Slots> slots = new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Cards card = null;
                Article article = null;
                Collection collection = null;
                String s_title = jsonObject.getString("title");
                int s_type = jsonObject.getInt("type");
                String s_img = jsonObject.getString("img");
                // banner is required even for card and collection slots, so a slot without one is
                // skipped entirely.
                String s_banner = jsonObject.getString("banner");
                if(jsonObject.has("article")) {
                    JSONObject articleObj = jsonObject.getJSONObject("article");
                    ArrayList<Cards> cardsList = parseTopicCards(articleObj.toString());
                    String title = articleObj.getString("title");
                    int id = articleObj.getInt("id");
                    String img = articleObj.getString("img");
                    String body = articleObj.getString("body");
                    String external_url = "";
                    String share_url = "";
                    String share_img = "";
                    if(articleObj.has("external_url"))
                        external_url = articleObj.getString("external_url");
                    if(articleObj.has("share_url"))
                        share_url = articleObj.getString("share_url");
                    if(articleObj.has("share_img"))
                        share_img = articleObj.getString("share_img");
                    article = new Article(id,cardsList,title,img,body,external_url,share_url,share_img,s_banner);
                } else if(jsonObject.has("card")) {
                    JSONObject cardNode = jsonObject.getJSONObject("card");
                    int data_id = cardNode.getInt("id");
                    String data_animation = cardNode.getString("animation");
                    String data_hero = cardNode.getString("hero");
                    String data_title = cardNode.getString("title");
                    int data_revision = cardNode.getInt("revision");
                    Boolean data_has_sfx = cardNode.getBoolean("has_sfx");
                    card = new Cards(data_id,data_animation,data_hero,data_title,data_revision,data_has_sfx);
                } else if(jsonObject.has("collection")) {
                    JSONObject collectionObj = jsonObject.getJSONObject("collection");
                    ArrayList<Cards> collectionCards = parseTopicCards(collectionObj.toString());
                    ArrayList<Article> collectionArticles = parseCollectionArticles(collectionObj.toString());
                    String collection_title = collectionObj.getString("title");
                    String collection_image = collectionObj.getString("img");

                    collection = new Collection(collectionArticles,collectionCards,collection_image,collection_title);
                }
                Slots slots1 = new Slots(s_title,s_type,s_img,article,card,collection);
                slots.add(slots1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return slots;
    }

    /**
     * Reads each element as a card with animation, hero, title, id, revision and has_sfx. The try
     * wraps the whole loop, so the first malformed card ends parsing and the cards before it are
     * returned.
     */
    private static ArrayList<Cards> parseTopicCards(JSONArray jsonArray) {
        ArrayList<Cards> cards = new ArrayList<>();
        try {
            for(int k = 0; k < jsonArray.length(); k++) {
                JSONObject widget = jsonArray.getJSONObject(k);

                String c_animation = widget.getString("animation");
                String c_hero = widget.getString("hero");
                String c_title = widget.getString("title");
                int c_id = widget.getInt("id");
                int c_revision = widget.getInt("revision");
                Boolean c_has_sfx = widget.getBoolean("has_sfx");
                cards.add(new Cards(c_id,c_animation,c_hero,c_title,c_revision,c_has_sfx));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cards;
    }

    /**
     * Copies topics as strings, adding a trailing comma to every one except the last, so joining
     * the entries without a separator yields "a,b,c". Example: [a, b, c] gives "a,", "b," and "c".
     * A single topic gets no comma, and an empty array gives an empty list.
     */
    private static ArrayList<String> parseCircleTopics(JSONArray topics_array) {
        ArrayList<String> topics = new ArrayList<String>();
        try {
            for(int i = 0; i< topics_array.length(); i++) {
                if (i != topics_array.length()-1) {
                    topics.add(topics_array.getString(i) + ",");
                } else {
                    topics.add(topics_array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topics;
    }

    /**
     * Parses a JSON object string and reads its cards array. Callers here pass serialised article
     * and collection objects, and a missing cards key gives an empty list rather than an error.
     */
    public static ArrayList<Cards> parseTopicCards(String result) {
        ArrayList<Cards> cardsList = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray cards = response.getJSONArray("cards");
            for(int i = 0; i < cards.length(); i++) {
                JSONObject cardsobj = cards.getJSONObject(i);
                String animation = cardsobj.getString("animation");
                String hero = cardsobj.getString("hero");
                String title = cardsobj.getString("title");
                int id = cardsobj.getInt("id");
                int revision = cardsobj.getInt("revision");
                Boolean has_sfx = cardsobj.getBoolean("has_sfx");
                cardsList.add(new Cards(id,animation,hero,title,revision,has_sfx));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardsList;
    }

    /**
     * Reads the articles array of a serialised collection. Each article needs title, id, img,
     * banner and body, and its cards come from the String overload of parseTopicCards, which
     * defaults to an empty list.
     */
    public static ArrayList<Article> parseCollectionArticles(String result) {
        ArrayList<Article> collectionArticles = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray articles = response.getJSONArray("articles");
            for(int i = 0; i < articles.length(); i++) {
                JSONObject innerObj = articles.getJSONObject(i);
                ArrayList<Cards> cardsList = parseTopicCards(innerObj.toString());
                String title = innerObj.getString("title");
                int id = innerObj.getInt("id");
                String img = innerObj.getString("img");
                String banner = innerObj.getString("banner");
                String body = innerObj.getString("body");
                String external_url = "";
                String share_url = "";
                String share_img = "";
                if(innerObj.has("external_url"))
                    external_url = innerObj.getString("external_url");
                if(innerObj.has("share_url"))
                    share_url = innerObj.getString("share_url");
                if(innerObj.has("share_img"))
                    share_img = innerObj.getString("share_img");
                collectionArticles.add(new Article(id,cardsList,title,img,body,external_url,share_url,share_img, banner));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collectionArticles;
    }

    /**
     * registered_users is an array of plain strings, and each becomes a WeavyUser with that string
     * as its first argument and an empty second argument.
     */
    public static ArrayList<WeavyUser> parseWeavyUsers(String result) {

        ArrayList<WeavyUser> weavyUsers = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray weavyUserArray = object.getJSONArray("registered_users");
            for(int i=0; i<weavyUserArray.length();i++) {
                String name = weavyUserArray.getString(i);
                weavyUsers.add(new WeavyUser(name,""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return weavyUsers;

    }

    /**
     * Reads the cards array of a response object into Cards, using the same element format as
     * parseTopicCards and parseHistoryList but starting from a string.
     */
    public static ArrayList<Cards> parseCardsList(String result) {
        ArrayList<Cards> cardsArrayList = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray cardArray = response.getJSONArray("cards");
            for(int i = 0; i < cardArray.length(); i++) {
                JSONObject obj = cardArray.getJSONObject(i);
                String animation = obj.getString("animation");
                String hero = obj.getString("hero");
                String title = obj.getString("title");
                int id = obj.getInt("id");
                int revision = obj.getInt("revision");
                Boolean has_xfx = obj.getBoolean("has_sfx");
                cardsArrayList.add(new Cards(id,animation,hero,title,revision,has_xfx));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardsArrayList;
    }


    /**
     * Takes an already parsed JSONArray, so the caller chooses which history array to read; a
     * malformed entry ends the list with the cards before it.
     */
    public static ArrayList<Cards> parseHistoryList(JSONArray historyArray) {
        ArrayList<Cards> cardsArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < historyArray.length(); i++) {
                JSONObject obj = historyArray.getJSONObject(i);
                String animation = obj.getString("animation");
                String hero = obj.getString("hero");
                String title = obj.getString("title");
                int id = obj.getInt("id");
                int revision = obj.getInt("revision");
                Boolean has_xfx = obj.getBoolean("has_sfx");
                cardsArrayList.add(new Cards(id, animation, hero, title, revision, has_xfx));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardsArrayList;
    }

    /**
     * Each entry's keyword becomes a TagsModel whose second argument is always the literal string
     * keyword; keyword is required on every entry.
     */
    public static ArrayList<TagsModel> parseHistoryKeywordsList(JSONArray historyArray) {
        ArrayList<TagsModel> tagsModels = new ArrayList<>();
        try {
            for (int i = 0; i < historyArray.length(); i++) {
                JSONObject objKeywords = historyArray.getJSONObject(i);
                String character = objKeywords.getString("keyword");
                tagsModels.add(new TagsModel(character,"keyword"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tagsModels;
    }

    /**
     * Maps each outbox entry to an Outbox, with every field required. time_millis is read as a
     * long, because millisecond timestamps exceed the int range.
     */
    public static ArrayList<Outbox> parseOutbox(String result) {
        ArrayList<Outbox> outboxes = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray outbox_array = response.getJSONArray("outbox");
            for(int i = 0; i < outbox_array.length(); i++) {
                JSONObject innerObj = outbox_array.getJSONObject(i);
                String hero = innerObj.getString("hero");
                String uid = innerObj.getString("uid");
                String message = innerObj.getString("message");
                String number = innerObj.getString("contact_number");
                String name = innerObj.getString("contact_name");
                int delivery_state = innerObj.getInt("state");
                String card_title = innerObj.getString("title");
                long time_sent = innerObj.getLong("time_millis");
                outboxes.add(new Outbox(hero,uid,message,number,name,delivery_state,card_title,time_sent));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outboxes;
    }

    /**
     * Reads an optional draft_uid, defaulting to "", and a required drafts array. Each entry must
     * carry data.cardID, message, cardImg and cardTitle, plus uid and created. Any failure returns
     * null and discards the drafts already parsed, unlike the draft branch of parseMessages, which
     * accepts alternative keys.
     */
    public static DraftModel parseDraftModel(String result) {
        ArrayList<Drafts> dl = new ArrayList<>();
        DraftModel model = null;
        try {
            JSONObject response = new JSONObject(result);
            String draft_uid = "";
            if(response.has("draft_uid"))
             draft_uid = response.getString("draft_uid");
            JSONArray drafts = response.getJSONArray("drafts");
            for(int i=0; i<drafts.length(); i++){
                JSONObject contactObj = (JSONObject) drafts.get(i);
                JSONObject dataObj = contactObj.getJSONObject("data");
                int card_id = dataObj.getInt("cardID");
                String message = dataObj.getString("message");
                String img = dataObj.getString("cardImg");
                String title = dataObj.getString("cardTitle");
                DraftData draft_data = new DraftData(card_id,message,img,title);
                String dr_uid = contactObj.getString("uid");
                int dr_created = contactObj.getInt("created");
                Drafts draft = new Drafts(draft_data,dr_uid,dr_created);
                dl.add(draft);
            }

            model = new DraftModel(draft_uid,dl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Parses either the user's personal calendar, under calendar, or the shared list, under
     * events, and stores the result in Constants.personalevents or Constants.events. Both kinds
     * need name, date and cards. Only personal events carry id, annual and alarm fields, and only
     * they schedule reminders.
     */
    public static ArrayList<Event> parseEvents(String result,boolean isPersonal) {

        // This cancellation, a cancelReminder call with -1, runs only for personal calendars and
        // before any reminder is scheduled below, so it cannot remove the reminders this call
        // sets.
        if(isPersonal)
            NotificationScheduler.cancelReminder(MyApplication.applicationContext, AlarmReceiver.class,-1);

        ArrayList<Event> ev = new ArrayList<>();
        try {
            JSONObject rt = new JSONObject(result);
            JSONArray root = null;
            if(isPersonal)
                root = rt.getJSONArray("calendar");
            else
                root = rt.getJSONArray("events");

            for(int i = 0; i < root.length(); i++) {
                JSONObject innerObj = root.getJSONObject(i);
                String name = innerObj.getString("name");
                String date = innerObj.getString("date");
                String img = "";
                if(innerObj.has("img")) {
                    img = innerObj.getString("img");
                }

                // getString returns the text "null" for a JSON null, and that text is cleared
                // here, so img is either the server's text or "".
                if (img.equals("null"))
                    img = "";

                JSONArray cards_array = innerObj.getJSONArray("cards");
                ArrayList<Cards> cards = parseTopicCards(cards_array);

                if(isPersonal) {
                    boolean annual = innerObj.getBoolean("annual");
                    String alarm_date = "";
                    String alarm_time = "";

                    if(innerObj.has("alarm_date"))
                        alarm_date = innerObj.getString("alarm_date");
                    if(innerObj.has("alarm_time"))
                        alarm_time = innerObj.getString("alarm_time");

                    Event even = new Event(name, date, img, cards, alarm_date, alarm_time, isPersonal, innerObj.getInt("id"),annual);
                    ev.add(even);

                    // A reminder is set only when both alarm_date and alarm_time are present;
                    // either one alone schedules nothing.
                    if(!alarm_date.equals("") && !alarm_time.equals("")) {

                        // For annual events, setRecurringEvent first schedules next year's
                        // occurrence, then the lines below schedule the parsed date. Both use the
                        // same id and name.
                        if(annual)
                            setRecurringEvent(alarm_date,alarm_time,innerObj.getInt("id"),name);

                        // The pattern requires alarm_date as year/month/day with slashes and
                        // alarm_time as hours:minutes:seconds, joined by one space.
                        // SimpleDateFormat reads them in the device's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                        try {
                            // A malformed alarm string throws ParseException, which is caught just
                            // below, so that event gets no reminder and the loop continues with
                            // the next one.
                            long timeInMilliseconds = sdf.parse(alarm_date+" "+alarm_time).getTime();
                            NotificationScheduler.setReminder(MyApplication.applicationContext, AlarmReceiver.class, timeInMilliseconds,innerObj.getInt("id"),name);
                        } catch (ParseException e){
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Shared events get id -1, no alarm date or time and annual false, and
                    // schedule nothing.
                    Event even = new Event(name, date, img, cards, "", "", isPersonal, -1, false);
                    ev.add(even);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The assignment comes after the try, so it also runs when parsing failed, and the
        // Constants field then holds the events parsed before the failure, or an empty list.
        if(isPersonal)
            Constants.personalevents = ev;
        else
            Constants.events = ev;

        return ev;
    }

    /**
     * Schedules the same alarm one year later by rebuilding the date string with the year
     * incremented. Example: a date with year part Y and month and day parts M and D becomes
     * (Y+1)/M/D at the same alarm_time. alarm_date must split on slashes into at least three parts
     * with a numeric first part; otherwise Integer.parseInt or the array index throws an unchecked
     * exception.
     */
    private static void setRecurringEvent(String alarm_date, String alarm_time,int id,String title) {
        String tokens[] = alarm_date.split("/");
        String currentYear = tokens[0];
        int nextYear = Integer.parseInt(currentYear)+1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {
            long timeInMilliseconds = sdf.parse(String.valueOf(nextYear)+ "/" +tokens[1]+ "/" +tokens[2]+" "+alarm_time).getTime();
            NotificationScheduler.setReminder(MyApplication.applicationContext, AlarmReceiver.class, timeInMilliseconds,id,title);
        } catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the sms_sent flag, or false when the body is not JSON or lacks a boolean sms_sent,
     * so a failed parse reads the same as an explicit false.
     */
    public static boolean parseSmsSent(String result) {
        boolean sms_sent = false;
        try {
            JSONObject response = new JSONObject(result);
            sms_sent = response.getBoolean("sms_sent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sms_sent;
    }

    /**
     * Returns can_retry, and false on any JSON failure, so a malformed reply behaves as a refusal
     * to retry.
     */
    public static boolean parseCanRetry(String result) {
        boolean can_retry = false;
        try {
            JSONObject response = new JSONObject(result);
            can_retry = response.getBoolean("can_retry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return can_retry;
    }

    /**
     * Reads six required support fields into a Support. The constructor takes them in a different
     * order from the reading order: terms, contact, faq, about, privacy, then quick_send_terms.
     */
    public static Support parseSupport(String result) {
        Support support = null;

        try {
            JSONObject response = new JSONObject(result);
            JSONObject obj = response.getJSONObject("support");
            String terms = obj.getString("terms");
            String contact = obj.getString("contact");
            String privacy = obj.getString("privacy");
            // replaceAll treats its first argument as a regular expression, but slashes are not
            // special in one, so every "//" is removed: "a//b//c" becomes "abc", and a lone "/"
            // stays.
            contact = contact.replaceAll("//","");
            String faq = obj.getString("faq");
            String about = obj.getString("about");
            String qs_terms = obj.getString("quick_send_terms");
            support = new Support(terms,contact,faq,about,privacy,qs_terms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return support;
    }

    /**
     * Reads show_credits_on_boot and defaults to false on any parse failure. The boxed Boolean is
     * never null, because it starts as false and getBoolean returns a primitive.
     */
    public static Boolean parseShowCredits(String result) {
        Boolean credits = false;
        try {
            JSONObject response = new JSONObject(result);
            credits = response.getBoolean("show_credits_on_boot");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return credits;
    }

    /**
     * Reads the text object's localized strings, the optional constants object's numbers and the
     * optional downloads links into one Text. Most text keys are required, and any missing one
     * makes the method return null. Only app_first_run_popup, app_promo_redeem_later,
     * app_card_final_screen_body, app_no_account_card_view, app_send_with_credits_label,
     * app_settings_subscription_details and mailbox_confirm_delete default to "". Keys ending in
     * _%s or _%s_%s are the literal key names in the response, looked up as written.
     */
    public static Text parseText(String result) {

        Text text = null;

        try {
            JSONObject root = new JSONObject(result);
            JSONObject textNode = root.getJSONObject("text");
            String reaction_screen_title = textNode.getString("reaction_screen_title");
            String reaction_cry = textNode.getString("reaction_cry");
            String reaction_love = textNode.getString("reaction_love");
            String reaction_laugh = textNode.getString("reaction_laugh");
            String reaction_like = textNode.getString("reaction_like");
            String reaction_wow = textNode.getString("reaction_wow");
            String reaction_yes = textNode.getString("reaction_yes");
            String reaction_no = textNode.getString("reaction_no");
            String reaction_may_be = textNode.getString("reaction_maybe");
            String reaction_boo = textNode.getString("reaction_boo");
            String app_promo_redeem_now = textNode.getString("app_promo_redeem_now");
            String first_run_popup = "";
            if(textNode.has("app_first_run_popup"))
                first_run_popup = textNode.getString("app_first_run_popup");
            String app_promo_redeem_later = "";
            if(textNode.has("app_promo_redeem_later"))
                app_promo_redeem_later = textNode.getString("app_promo_redeem_later");
            String app_card_final_screen_body = "";
            if(textNode.has("app_card_final_screen_body"))
                app_card_final_screen_body = textNode.getString("app_card_final_screen_body");
            String app_promo_redeemed = textNode.getString("app_promo_redeemed_%s");
            String app_promo_expired = textNode.getString("app_promo_expired");
            String app_promo_duplicate = textNode.getString("app_promo_duplicate");
            String app_promo_invalid_code = textNode.getString("app_promo_invalid_code");
            String app_card_free_desc = textNode.getString("app_card_free_desc");
            String app_card_send_detail = textNode.getString("app_card_send_detail");
            String app_unsupported_client = textNode.getString("app_unsupported_client");
            String app_promos_available = textNode.getString("app_promos_available");
            String app_card_included_in_subscription = textNode.getString("app_card_included_in_subscription");
            String app_you_have_credit = textNode.getString("app_you_have_credit_%s");
            String app_multi_send_near_limit = textNode.getString("app_multi_send_near_limit_%s_%s");
            String app_multi_send_limit_hit = textNode.getString("app_multi_send_limit_hit_%s");
            String app_settings_subscription_details_android = textNode.getString("app_settings_subscription_details_android");
            String mailbox_group_title = textNode.getString("mailbox_group_title");

            String app_settings_subscription_intro = textNode.getString("app_settings_subscription_intro_%s");
            String app_settings_subscription_buy = textNode.getString("app_settings_subscription_buy");
            String app_settings_subscription_restore = textNode.getString("app_settings_subscription_restore");
            String app_send_international_message = textNode.getString("app_send_international_message");
            String app_settings_subscription_live_cancelled = textNode.getString("app_settings_subscription_live_cancelled_%s");

            String app_no_account_card_view = "";
            if(textNode.has("app_no_account_card_view"))
                app_no_account_card_view = textNode.getString("app_no_account_card_view");
            String app_send_with_credits_label  = "";
            if(textNode.has("app_send_with_credits_label"))
                app_send_with_credits_label = textNode.getString("app_send_with_credits_label");
            String app_settings_subscription_details = "";
            if(textNode.has("app_settings_subscription_details"))
                app_settings_subscription_details = textNode.getString("app_settings_subscription_details");
            String mailbox_confirm_delete = "";
            if(textNode.has("mailbox_confirm_delete"))
                mailbox_confirm_delete = textNode.getString("mailbox_confirm_delete");
            String app_settings_subscription_live_renewing = textNode.getString("app_settings_subscription_live_renewing_%s");
            String welcome_popup = textNode.getString("app_welcome_popup");
            String mailbox_sent_title = textNode.getString("mailbox_sent_title");
            String share_card_message = textNode.getString("app_share_card_message");
            String share_article_message = textNode.getString("app_share_article_message");
            String search_show_more = textNode.getString("app_search_show_more");
            String app_send_with_credits_message = textNode.getString("app_send_with_credits_message");
            String app_phone_number_is_invalid = textNode.getString("app_phone_number_is_invalid_%s");
            String app_phone_number_is_unreachable = textNode.getString("app_phone_number_is_unreachable_%s");
            String app_enable_contacts_in_settings = textNode.getString("app_enable_contacts_in_settings");

            String mailbox_empty_inbox = textNode.getString("mailbox_empty_inbox");
            String mailbox_empty_sent = textNode.getString("mailbox_empty_sent");
            String mailbox_empty_drafts = textNode.getString("mailbox_empty_drafts");
            String mailbox_empty_outbox = textNode.getString("mailbox_empty_outbox");

            String app_no_favourties = textNode.getString("app_no_favourites");
            String app_enable_contacts = textNode.getString("app_enable_contacts");
            String mailbox_forward_moment = textNode.getString("mailbox_forward_moment");
            String mailbox_copy_clipboard = textNode.getString("mailbox_copy_clipboard");

            String app_phone_blacklisted = textNode.getString("app_phone_blacklisted_%s");
            String app_send_via_email_question = textNode.getString("app_send_via_email_question");
            String app_send_via_email_subject = textNode.getString("app_send_via_email_subject_%s");
            String app_send_via_email_body = textNode.getString("app_send_via_email_body_%s_%s");

            String app_get_credit_notreg = textNode.getString("app_get_credit_notreg_%s");
            String app_get_campaign_credit_notreg = textNode.getString("app_get_campaign_credit_notreg_%s");
            String app_card_request_email_msg = textNode.getString("app_card_request_email_msg");
            String app_card_request_via_email_body = textNode.getString("app_card_request_via_email_body_%s");
            String app_card_request_via_email_subject = textNode.getString("app_card_request_via_email_subject");
            String app_create_event_info = textNode.getString("app_create_event_info");

            String app_search_result_format_title = textNode.getString("app_search_result_format_title");
            String app_search_result_subject_example = textNode.getString("app_search_result_subject_example");
            String app_search_result_subject_desc = textNode.getString("app_search_result_subject_desc");
            String app_search_result_title_example = textNode.getString("app_search_result_title_example");
            String app_search_result_title_desc = textNode.getString("app_search_result_title_desc");
            String app_search_result_curated_example = textNode.getString("app_search_result_curated_example");
            String app_search_result_curated_desc = textNode.getString("app_search_result_curated_desc");

            String app_single_send_title_popup = textNode.getString("app_single_send_title_popup");
            String app_multi_send_title_popup = textNode.getString("app_multi_send_title_popup");
            String app_recieve_experience_popup = textNode.getString("app_recieve_experience_popup");
            String app_single_send_desc_popup = textNode.getString("app_single_send_desc_popup_%s");
            String app_multi_send_desc_popup = textNode.getString("app_multi_send_desc_popup_%s_%s");

            String app_logical_reaction_heading = textNode.getString("app_logical_reaction_heading");
            String app_emotional_reaction_heading = textNode.getString("app_emotional_reaction_heading");
            String app_reaction_info = textNode.getString("app_reaction_info");
            String home_slots_title = textNode.getString("home_slots_title");

            String app_welcome_1st_reminder_url = textNode.getString("app_welcome_1st_reminder_url");
            String app_welcome_2nd_reminder_url = textNode.getString("app_welcome_2nd_reminder_url");
            String app_welcome_1st_reminder_popup = textNode.getString("app_welcome_1st_reminder_popup");
            String app_welcome_2nd_reminder_popup = textNode.getString("app_welcome_2nd_reminder_popup");
            String app_welcome_1st_reminder_action_title = textNode.getString("app_welcome_1st_reminder_action_title");
            String app_welcome_2nd_reminder_action_title = textNode.getString("app_welcome_2nd_reminder_action_title");

            String app_search_bar_placeholder = textNode.getString("app_search_bar_placeholder");
            String app_first_send_popup_body = textNode.getString("app_first_send_popup_body");
            String app_first_send_popup_action_title = textNode.getString("app_first_send_popup_action_title");
            String app_first_send_popup_action_url = textNode.getString("app_first_send_popup_action_url");

            String app_second_send_popup_body = textNode.getString("app_second_send_popup_body");
            String app_second_send_popup_action_title = textNode.getString("app_second_send_popup_action_title");
            String app_second_send_popup_action_url = textNode.getString("app_second_send_popup_action_url");

            String app_send_info_popup_body = textNode.getString("app_send_info_popup_body");
            String app_send_info_popup_action_title = textNode.getString("app_send_info_popup_action_title");
            String app_send_info_popup_action_url = textNode.getString("app_send_info_popup_action_url");

            String app_settings_account_phone = textNode.getString("app_settings_account_phone");
            String app_settings_account_name = textNode.getString("app_settings_account_name");
            String app_settings_account_subscription = textNode.getString("app_settings_account_subscription");
            String app_settings_account_credits = textNode.getString("app_settings_account_credits_%s");
            String app_send_whatsapp_message = textNode.getString("app_send_whatsapp_message_%s");

            String app_send_notify_sms = textNode.getString("app_send_notify_sms");
            String app_send_notify_whatsapp = textNode.getString("app_send_notify_whatsapp");
            String app_send_try_whatsapp_message = textNode.getString("app_send_try_whatsapp_message");

            String app_search_result_info = textNode.getString("app_search_result_info");
            String app_single_free_send_desc_popup = textNode.getString("app_single_free_send_desc_popup");

            String app_quick_sent_limit_reached = textNode.getString("app_quick_sent_limit_reached");

            String app_post_send_via_email_popup = textNode.getString("app_post_send_via_email_popup");
            String app_post_send_via_whatsapp_popup = textNode.getString("app_post_send_via_whatsapp_popup");
            String app_post_quick_send_popup = textNode.getString("app_post_quick_send_popup");
            String app_quick_send_sendstring = textNode.getString("app_quick_send_sendstring");
            String app_quick_send_infostring = textNode.getString("app_quick_send_infostring");
            String app_info_button_international = textNode.getString("app_info_button_international");
            String app_info_button_subscribe = textNode.getString("app_info_button_subscribe");
            String app_info_button_credits = textNode.getString("app_info_button_credits");
            String app_info_button_group = textNode.getString("app_info_button_group");
            String app_dispatch_server = textNode.getString("app_dispatch_server");
            String app_dispatch_user = textNode.getString("app_dispatch_user");

            String app_dispatch_user_label = textNode.getString("app_dispatch_user_label");
            String app_dispatch_user_detail = textNode.getString("app_dispatch_user_detail");
            String app_send_value_message = textNode.getString("app_send_value_message");
            String app_dispatch_user_sms_warmup = textNode.getString("app_dispatch_user_sms_warmup");
            String app_dispatch_user_sms = textNode.getString("app_dispatch_user_sms_%s");
            String app_send_question_single = textNode.getString("app_send_question_single");
            String app_send_question_multi = textNode.getString("app_send_question_multi");

            String app_artist_search_strapline = textNode.getString("app_artist_search_strapline");
            String app_artist_search_titles_button = textNode.getString("app_artist_search_titles_button");
            String app_send_subscribe_now = textNode.getString("app_send_subscribe_now");
            String app_send_subscription_popup = textNode.getString("app_send_subscription_popup");
            String app_info_button_pay = textNode.getString("app_info_button_pay");
            String app_send_pay_popup = textNode.getString("app_send_pay_popup");

            String app_send_info_button_delivery = textNode.getString("app_send_info_button_delivery");
            String app_send_info_button_recipient = textNode.getString("app_send_info_button_recipient");
            String app_send_info_button_nod = textNode.getString("app_send_info_button_nod");

            String app_send_help_delivery = textNode.getString("app_send_help_delivery");
            String app_send_help_recipient = textNode.getString("app_send_help_recipient");
            String app_send_help_nod = textNode.getString("app_send_help_nod");
            String app_artist_list_title = textNode.getString("app_artist_list_title");

            String app_history_recently_sent_title = textNode.getString("app_history_recently_sent_title");
            String app_history_recently_viewed_title = textNode.getString("app_history_recently_viewed_title");
            String app_history_recently_searched_title = textNode.getString("app_history_recently_searched_title");
            String app_send_myself_button = textNode.getString("app_send_myself_button");

            String app_lurker_popup_message = textNode.getString("app_lurker_popup_message");
            String app_lurker_popup_url = textNode.getString("app_lurker_popup_url");
            String app_lurker_popup_button = textNode.getString("app_lurker_popup_button");
            String app_registered_popup_message = textNode.getString("app_registered_popup_message");
            String app_registered_popup_url = textNode.getString("app_registered_popup_url");
            String app_registered_popup_button = textNode.getString("app_registered_popup_button");
            String app_campaign_code_title = textNode.getString("app_campaign_code_title");
            String app_campaign_code_help = textNode.getString("app_campaign_code_help");
            String app_campaign_code_invalid = textNode.getString("app_campaign_code_invalid");
            String app_send_by_server_disclosure = textNode.getString("app_send_by_server_disclosure");

            // Both popup counts arrive as strings and are converted with Integer.parseInt, so "3"
            // gives 3. Text that is not a whole number throws NumberFormatException, an unchecked
            // exception that passes out of this method.
            int app_lurker_popup_count = Integer.parseInt(textNode.getString("app_lurker_popup_count"));
            int app_registered_popup_count = Integer.parseInt(textNode.getString("app_registered_popup_count"));

            // defaults used when the response has no constants
            int multi_send_max_recipients = -1;
            int signup_credits = -1;
            int app_send_info_pulse_delay = 1;
            int app_quick_send_limit = 0;
            int app_send_popup_activation_count = 1;
            int app_preview_autoplay_seconds = 1;
            int app_apps_flyer_timeout = 1;

            // When constants is present, every listed value except send_info_pulse_delay is
            // required, so one missing key returns null for the whole Text. send_info_pulse_delay
            // keeps its default of 1 if missing or unreadable.
            if (root.has("constants")) {
                JSONObject constants = root.getJSONObject("constants");
                multi_send_max_recipients = constants.getInt("multi_send_max_recipients");
                signup_credits = constants.getInt("signup_credits");
                try {
                    app_send_info_pulse_delay = constants.getInt("send_info_pulse_delay");
                } catch (Exception e) {}
                app_quick_send_limit = constants.getInt("quick_send_limit");
                app_send_popup_activation_count = constants.getInt("send_popup_activation_count");
                app_preview_autoplay_seconds = constants.getInt("preview_autoplay_seconds");
                app_apps_flyer_timeout = constants.getInt("apps_flyer_timeout");
            }

            String google = "";
            String redirect = "";
            // downloads is optional, but when present both google and redirect are required;
            // without it both stay "".
            if (root.has("downloads")) {
                JSONObject downloads = root.getJSONObject("downloads");
                google = downloads.getString("google");
                redirect = downloads.getString("redirect");
            }

            // The Text constructor takes its many arguments in an order unrelated to the reading
            // order above: for instance, app_card_included_in_subscription comes second, and the
            // integer constants are scattered among the strings. A new value must be inserted by
            // matching the constructor's parameter position exactly.
            text = new Text(reaction_screen_title, app_card_included_in_subscription, reaction_cry, reaction_love, reaction_laugh, reaction_like,
                    reaction_wow, first_run_popup, app_promo_redeem_now, app_promo_redeem_later, app_promo_redeemed,
                    app_promo_expired, app_promo_duplicate, app_promo_invalid_code, app_card_free_desc, app_card_send_detail,
                    app_unsupported_client, app_promos_available, app_you_have_credit, multi_send_max_recipients, app_multi_send_near_limit,
                    app_multi_send_limit_hit, app_settings_subscription_details_android, mailbox_group_title, app_settings_subscription_intro, app_settings_subscription_buy, app_settings_subscription_restore,
                    app_settings_subscription_live_cancelled, app_settings_subscription_details, mailbox_confirm_delete, app_settings_subscription_live_renewing,welcome_popup, share_article_message,
                    share_card_message, search_show_more, app_send_international_message, app_send_with_credits_message, google,
                    redirect, app_send_with_credits_label, app_phone_number_is_invalid, app_phone_number_is_unreachable,
                    app_enable_contacts_in_settings, mailbox_empty_inbox, mailbox_empty_sent, mailbox_empty_drafts, mailbox_empty_outbox,
                    app_no_favourties,app_enable_contacts, mailbox_forward_moment, mailbox_copy_clipboard, app_phone_blacklisted,
                    app_send_via_email_question, app_send_via_email_subject, app_send_via_email_body,app_get_credit_notreg,signup_credits,
                    app_get_campaign_credit_notreg,app_card_request_email_msg,app_card_request_via_email_body,app_card_request_via_email_subject,app_create_event_info,
                    app_single_send_title_popup,app_multi_send_title_popup,app_recieve_experience_popup,app_search_result_curated_desc,
                    app_search_result_curated_example,app_search_result_title_desc,app_search_result_title_example,
                    app_search_result_subject_desc,app_search_result_subject_example,app_search_result_format_title,
                    app_single_send_desc_popup,app_multi_send_desc_popup,reaction_yes,reaction_no,
                    reaction_may_be,reaction_boo,app_logical_reaction_heading,app_emotional_reaction_heading,app_reaction_info,
                    home_slots_title, app_welcome_1st_reminder_url,
                    app_welcome_2nd_reminder_url, app_welcome_1st_reminder_popup, app_welcome_2nd_reminder_popup,
                    app_welcome_1st_reminder_action_title, app_welcome_2nd_reminder_action_title,
                    app_search_bar_placeholder,app_first_send_popup_body,app_first_send_popup_action_title,
                    app_first_send_popup_action_url,app_second_send_popup_body,app_second_send_popup_action_title,
                    app_second_send_popup_action_url,app_send_info_popup_body,app_send_info_popup_action_title,
                    app_send_info_popup_action_url,app_settings_account_phone,app_settings_account_name,
                    app_settings_account_subscription,app_settings_account_credits,app_send_whatsapp_message,
                    app_send_try_whatsapp_message,app_send_info_pulse_delay,app_send_notify_sms,
                    app_send_notify_whatsapp,app_send_popup_activation_count,app_search_result_info,
                    app_single_free_send_desc_popup,app_preview_autoplay_seconds, app_apps_flyer_timeout,
                    app_quick_sent_limit_reached,app_quick_send_limit,app_post_send_via_email_popup,
                    app_post_send_via_whatsapp_popup,app_post_quick_send_popup,app_quick_send_sendstring,
                    app_quick_send_infostring,app_info_button_international, app_info_button_subscribe, app_info_button_credits, app_info_button_group,
                    app_dispatch_server, app_dispatch_user, app_dispatch_user_label, app_dispatch_user_detail, app_send_value_message, app_dispatch_user_sms_warmup,
                    app_dispatch_user_sms, app_send_question_single, app_send_question_multi,app_artist_search_strapline,app_artist_search_titles_button,
                    app_send_subscribe_now,app_send_subscription_popup,app_info_button_pay,app_send_pay_popup,
                    app_send_info_button_delivery,app_send_info_button_recipient,app_send_info_button_nod,app_send_help_delivery,
                    app_send_help_recipient,app_send_help_nod,app_artist_list_title,
                    app_history_recently_sent_title,app_history_recently_viewed_title,app_history_recently_searched_title,
                    app_send_myself_button,app_lurker_popup_message,app_lurker_popup_url,
                    app_lurker_popup_button,app_lurker_popup_count,app_registered_popup_count,app_registered_popup_message,
                    app_registered_popup_url,app_registered_popup_button,app_campaign_code_title, app_campaign_code_help,
                    app_campaign_code_invalid, app_send_by_server_disclosure, app_no_account_card_view, mailbox_sent_title, app_card_final_screen_body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reads thirteen required icon strings, and a single missing key returns null. The constructor
     * places the two watermark values before group_reaction, unlike the reading order.
     */
    public static Icons parseIcon(String result) {
        Icons icons = null;

        try {
            JSONObject root = new JSONObject(result);
            JSONObject iconsNode = root.getJSONObject("icons");

            String react_laugh = iconsNode.getString("react_laugh");
            String react_like = iconsNode.getString("react_like");
            String react_love = iconsNode.getString("react_love");
            String react_wow = iconsNode.getString("react_wow");
            String react_cry = iconsNode.getString("react_cry");
            String group_reaction = iconsNode.getString("group_reaction");
            String watermark_dark = iconsNode.getString("watermark_dark");
            String watermark_light = iconsNode.getString("watermark_light");

            String react_boo = iconsNode.getString("react_boo");
            String react_yes = iconsNode.getString("react_yes");
            String react_no = iconsNode.getString("react_no");
            String react_maybe = iconsNode.getString("react_maybe");
            String card_first_open = iconsNode.getString("card_first_open");

            icons = new Icons(react_laugh, react_like, react_love, react_wow, react_cry, watermark_dark,watermark_light, group_reaction,
                    react_boo,react_yes,react_no,react_maybe,card_first_open);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return icons;
    }

    /**
     * Returns strings.first_run_popup, or "" when the response, the strings object or the key is
     * missing.
     */
    public static String parseStrings(String result) {
        String first_run_popup = "";
        try {
            JSONObject root = new JSONObject(result);
            JSONObject strings = root.getJSONObject("strings");
            first_run_popup = strings.getString("first_run_popup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return first_run_popup;
    }

    /**
     * Flattens selected nested strings into one map with prefixed keys. For example,
     * strings.promo.redeemed_popup.duplicate is stored as redeemed_popup_duplicate, and
     * strings.send.more as send_more. Every key read is required, including the top-level
     * downloads.google. The raw response is first written to the log at info level under the tag
     * Response.
     */
    private static HashMap<String,String> parseStringsMap(String result) {
        Log.i("Response",result);
        HashMap<String,String> stringsMap = new HashMap<>();

        try {
            JSONObject root = new JSONObject(result);
            JSONObject strings = root.getJSONObject("strings");
            JSONObject downloads = root.getJSONObject("downloads");
            JSONObject promosOjb = strings.getJSONObject("promo");

            JSONObject promoDuplicate = promosOjb.getJSONObject("redeemed_popup");
            stringsMap.put("redeemed_popup_duplicate",promoDuplicate.getString("duplicate"));
            stringsMap.put("redeemed_popup_invalid",promoDuplicate.getString("invalid"));
            stringsMap.put("redeemed_popup_success_fmt",promoDuplicate.getString("success_fmt"));
            stringsMap.put("redeemed_popup_expired",promoDuplicate.getString("expired"));

            JSONObject availableObj = promosOjb.getJSONObject("available_popup");
            stringsMap.put("available_popup_message",availableObj.getString("message"));
            stringsMap.put("available_popup_cancel",availableObj.getString("cancel"));
            stringsMap.put("available_popup_confirm",availableObj.getString("confirm"));


            stringsMap.put("first_run_popup",strings.getString("first_run_popup"));

            JSONObject send = strings.getJSONObject("send");
            String more = send.getString("more");
            String free = send.getString("free");
            String cost_fmt = send.getString("cost_fmt");
            stringsMap.put("send_more",more);
            stringsMap.put("send_free",free);
            stringsMap.put("send_cost_fmt",cost_fmt);
            stringsMap.put("unsupported_client",strings.getString("unsupported_client"));
            stringsMap.put("downloads_google",downloads.getString("google"));

        } catch (JSONException e) {
            e.printStackTrace();
            // The map is replaced on failure so a partly filled map is never returned: callers get
            // either all thirteen entries or none.
            stringsMap = new HashMap<>();
        }

        return stringsMap;
    }

    /**
     * Collects an optional url and an optional extra_sms block into a flat map. When extra_sms is
     * present, sms and a popup with confirm, deny and message are required, while recipients is
     * optional. The popup's deny text is stored under deny. A response with neither key gives an
     * empty map. Unlike most parsers here, a JSONException returns null rather than an empty or
     * partial map.
     */
    public static HashMap<String,String> parseExtraSms(String result) {
        HashMap<String,String> extraHashMap = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(result);

            if(object.has("url"))
                extraHashMap.put("url",object.getString("url"));

            if(object.has("extra_sms")) {
                JSONObject jsonObject = object.getJSONObject("extra_sms");

                StringBuilder sb = new StringBuilder();

                if(jsonObject.has("recipients")) {
                    JSONArray array = jsonObject.getJSONArray("recipients");
                    for (int i = 0; i < array.length(); i++) {
                        sb.append(array.getString(i));
                        // The separator goes only between items, so [a, b, c] becomes "a;b;c", a
                        // single recipient gets no trailing semicolon, and a missing or empty
                        // array gives "".
                        if (i < array.length()-1) {
                            sb.append(";");
                        }
                    }
                }
                String sms = jsonObject.getString("sms");
                JSONObject popup = jsonObject.getJSONObject("popup");
                String confirm = popup.getString("confirm");
                String cancel = popup.getString("deny");
                String message = popup.getString("message");

                extraHashMap.put("sms",sms);
                extraHashMap.put("confirm",confirm);
                extraHashMap.put("deny",cancel);
                extraHashMap.put("message",message);
                extraHashMap.put("recipients",sb.toString());

            }

        } catch (JSONException e) {
            e.printStackTrace();
            extraHashMap = null;
        }
        return extraHashMap;
    }

}
