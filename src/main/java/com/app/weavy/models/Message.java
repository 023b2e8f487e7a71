/*
 * Holds one message record (card, animation and hero choices, recipient details, delivery,
 * reaction and revision codes) and, in static lists shared by the whole process, the sent, inbox,
 * outbox and draft collections. The static getters hand out the live lists, so any caller that
 * edits one changes what every other reader sees. The set methods swap the list reference, while
 * the add methods append to whichever list is current, so after a set, later adds write into the
 * list the caller passed in. Each instance may also carry its own nested message list and an
 * expanded flag.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class Message {
    /**
     * Shared by every Message and every caller; it starts as an empty list rather than null, so
     * getSent_messages and addSent_messages work before any set call.
     */
    static ArrayList<Message> sent_messages = new ArrayList<>();
    static ArrayList<Message>  inbox_messages = new ArrayList<>();
    static ArrayList<Message>  outbox_messages = new ArrayList<>();
    static ArrayList<Message>  draft_messages = new ArrayList<>();
    /**
     * Holds Drafts objects rather than Message objects, unlike draft_messages above; the two lists
     * are filled through separate methods.
     */
    static ArrayList<Drafts> drafts = new ArrayList<>();
    int first_opened;
    int created;
    int card_id;
    String uid;
    String animation;
    String hero;

    String title;
    String recepient_name;
    String recepient_phone;
    String recepient_uid;
    /**
     * Per-instance list that is empty by default; only the longer constructor or setSent_messages
     * replaces it, and either can replace it with null.
     */
    ArrayList<Message> sent_messages_ur= new ArrayList<>();

    int delivery_status;
    int delivery_method;
    int reaction;
    int revision;
    int contact_id;
    /**
     * Boxed Boolean: both constructors store true or false, but setSfx accepts null, and unboxing
     * a null from getSfx into a boolean throws NullPointerException.
     */
    Boolean sfx;

    /**
     * Stays false unless the longer constructor or setExpended sets it.
     */
    boolean isExpended;

    /**
     * Leaves sent_messages_ur as its empty default and isExpended false. The argument order
     * differs from the field order: sfx comes right after animation and delivery_method comes
     * last.
     */
    public Message(int first_opened, int created, int card_id, String uid, String animation, boolean sfx, String hero, String title, String recepient_name, String recepient_phone, String recepient_uid, int delivery_status, int reaction, int revision, int contact_id, int delivery_method) {
        this.first_opened = first_opened;
        this.created = created;
        this.card_id = card_id;
        this.uid = uid;
        this.animation = animation;
        this.hero = hero;
        this.title = title;
        this.recepient_name = recepient_name;
        this.recepient_phone = recepient_phone;
        this.recepient_uid = recepient_uid;
        this.delivery_status = delivery_status;
        this.delivery_method = delivery_method;
        this.reaction = reaction;
        this.revision = revision;
        this.contact_id = contact_id;
        this.sfx = sfx;

    }


    /**
     * Takes the same fields as the shorter constructor plus the nested list, stored by reference,
     * and the expanded flag; delivery_method is again the last argument.
     */
    public Message(int first_opened, int created, int card_id, String uid, String animation, boolean sfx, String hero, String title, String recepient_name, String recepient_phone, String recepient_uid, int delivery_status, int reaction, int revision, int contact_id, ArrayList<Message> sent_messages_ur, boolean isExpended, int delivery_method) {
        this.first_opened = first_opened;
        this.created = created;
        this.card_id = card_id;
        this.uid = uid;
        this.animation = animation;
        this.hero = hero;
        this.title = title;
        this.sent_messages_ur = sent_messages_ur;
        this.recepient_name = recepient_name;
        this.recepient_phone = recepient_phone;
        this.recepient_uid = recepient_uid;
        this.delivery_status = delivery_status;
        this.delivery_method = delivery_method;
        this.reaction = reaction;
        this.isExpended = isExpended;
        this.revision = revision;
        this.contact_id = contact_id;
        this.sfx = sfx;


    }

    public Boolean getSfx() {
        return sfx;
    }

    public void setSfx(Boolean sfx) {
        this.sfx = sfx;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getFirst_opened() {
        return first_opened;
    }

    public void setFirst_opened(int first_opened) {
        this.first_opened = first_opened;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getHero() {
        return hero;
    }

    public void setHero(String hero) {
        this.hero = hero;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecepient_name() {
        return recepient_name;
    }

    public void setRecepient_name(String recepient_name) {
        this.recepient_name = recepient_name;
    }

    public String getRecepient_phone() {
        return recepient_phone;
    }

    public void setRecepient_phone(String recepient_phone) {
        this.recepient_phone = recepient_phone;
    }

    public String getRecepient_uid() {
        return recepient_uid;
    }

    public ArrayList<Message> getSent_messages_ur() {
        return sent_messages_ur;
    }

    public void setSent_messages_ur(ArrayList<Message> sent_messages_ur) {
        this.sent_messages_ur = sent_messages_ur;
    }

    public void setRecepient_uid(String recepient_uid) {
        this.recepient_uid = recepient_uid;
    }

    /**
     * Returns the live shared list, not a copy, so edits by the caller show up for every other
     * reader.
     */
    public static ArrayList<Message> getSent_messages() {
        return sent_messages;
    }

    /**
     * Replaces the shared list with the caller's object; later addSent_messages calls append to
     * that same object.
     */
    public static void setSent_messages(ArrayList<Message> sent_messages) {
        Message.sent_messages = sent_messages;
    }
    /**
     * Appends all given messages in order without checking for duplicates; a null argument makes
     * addAll throw NullPointerException.
     */
    public static void addSent_messages(ArrayList<Message> sent_messages) {
        Message.sent_messages.addAll(sent_messages);
    }

    public static ArrayList<Message> getInbox_messages() {
        return inbox_messages;
    }

    public static void setInbox_messages(ArrayList<Message> inbox_messages) {
        Message.inbox_messages = inbox_messages;
    }

    /**
     * Follows the same rule as addSent_messages: duplicates are kept, and the target is whatever
     * list setInbox_messages last stored.
     */
    public static void addInbox_messages(ArrayList<Message> inbox_messages) {
        Message.inbox_messages.addAll(inbox_messages);
    }


    public static ArrayList<Message> getOutbox_messages() {
        return outbox_messages;
    }

    public static void setOutbox_messages(ArrayList<Message> outbox_messages) {
        Message.outbox_messages = outbox_messages;
    }

    public static ArrayList<Message> getDraft_messages() {
        return draft_messages;
    }

    public static void setDraft_messages(ArrayList<Message> draft_messages) {
        Message.draft_messages = draft_messages;
    }

    public static ArrayList<Drafts> getDrafts() {
        return drafts;
    }

    public static void setDrafts(ArrayList<Drafts> drafts) {
        Message.drafts = drafts;
    }

    /**
     * Appends to the Drafts list, not to draft_messages, despite the parameter name.
     */
    public static void addDrafts(ArrayList<Drafts> draft_messages) {
        Message.drafts.addAll(draft_messages);
    }


    public int getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    public int getReaction() {
        return reaction;
    }
    /**
     * The accessor pair is named isExpended and setExpended for the isExpended field, following
     * the bean pattern for booleans.
     */
    public boolean isExpended() {
        return isExpended;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    public void setReaction(int reaction) {
        this.reaction = reaction;
    }

    public int getDelivery_method() {
        return delivery_method;
    }

    public void setDelivery_method(int delivery_method) {
        this.delivery_method = delivery_method;
    }


}
