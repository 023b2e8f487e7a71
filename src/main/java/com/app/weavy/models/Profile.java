/*
 * Holds a user's account record: display name, locale, contact details, terms and renewal flags,
 * an end date kept as a string, email and logging switches, and send counters. The constructor
 * fills every field through its setter, and nothing validates or derives a value, so each getter
 * returns exactly what was last set.
 */
package com.app.weavy.models;

public class Profile {
    private String displayName;
    private String locale;
    /**
     * A plain counter with no lower bound; nothing here stops it going negative or checks it
     * against the send totals.
     */
    private int free_sends;
    private String uId;
    private String phone;
    private boolean terms_accepted;
    private boolean will_renew;
    /**
     * Kept as a raw string; no date parsing or format check happens in this class.
     */
    private String end_date;
    private String email;
    private boolean email_sending_enabled;
    private boolean log_user_actions;
    private int total_multi_sends;
    private int total_single_sends;

    /**
     * The argument order does not follow the field order: end_date comes before will_renew here,
     * and several booleans sit side by side, so swapping them still compiles. Callers must match
     * this exact order.
     */
    public Profile(String displayName, String locale, int free_sends, String uId, String phone, boolean terms_accepted, String end_date, boolean will_renew, String email, boolean email_sending_enabled, boolean log_user_actions,int total_multi_sends, int total_single_sends) {
        setDisplayName(displayName);
        setLocale(locale);
        setFree_sends(free_sends);
        setuId(uId);
        setPhone(phone);
        setTerms_accepted(terms_accepted);
        setWill_renew(will_renew);
        setEnd_date(end_date);
        setEmail(email);
        setEmail_sending_enabled(email_sending_enabled);
        setLog_user_actions(log_user_actions);
        setTotal_multi_sends(total_multi_sends);
        setTotal_single_sends(total_single_sends);

    }

    public int getTotal_multi_sends() {
        return total_multi_sends;
    }

    public void setTotal_multi_sends(int total_multi_sends) {
        this.total_multi_sends = total_multi_sends;
    }

    public int getTotal_single_sends() {
        return total_single_sends;
    }

    public void setTotal_single_sends(int total_single_sends) {
        this.total_single_sends = total_single_sends;
    }

    public boolean isLog_user_actions() {
        return log_user_actions;
    }

    public void setLog_user_actions(boolean log_user_actions) {
        this.log_user_actions = log_user_actions;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getFree_sends() {
        return free_sends;
    }

    public void setFree_sends(int free_sends) {
        this.free_sends = free_sends;
    }

    /**
     * The accessors are named getuId and setuId, with a lower-case u after get and set.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isTerms_accepted() {
        return terms_accepted;
    }

    /**
     * The parameter name differs from the field's name; the value goes straight into
     * terms_accepted.
     */
    public void setTerms_accepted(boolean terms_accpeted) {
        this.terms_accepted = terms_accpeted;
    }

    public boolean isWill_renew() {
        return will_renew;
    }

    public void setWill_renew(boolean will_renew) {
        this.will_renew = will_renew;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public boolean isEmail_sending_enabled() {
        return email_sending_enabled;
    }

    public void setEmail_sending_enabled(boolean email_sending_enabled) {
        this.email_sending_enabled = email_sending_enabled;
    }
}
