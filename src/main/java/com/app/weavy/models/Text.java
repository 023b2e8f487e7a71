/*
 * Holds a large set of display texts, plus a few integer settings, in one mutable object that is
 * filled in a single step by its constructor and read back field by field. The constructor takes
 * every value by position and passes each one to the setter that writes the matching field, so
 * after construction every field holds whatever the caller supplied. Nothing here checks, formats
 * or combines the values. Each getter returns exactly what was last stored, and any setter can
 * replace a value later for every holder of the same instance.
 */
package com.app.weavy.models;

/**
 * Because this class declares a constructor, Java gives it no implicit no-argument constructor, so
 * every instance has to be built with the full positional list. The fields are private and the
 * public getters and setters are plain and unsynchronized. One instance written on one thread and
 * read on another therefore needs outside synchronization for the reader to see the new value.
 */
public class Text {
    /**
     * The dispatch fields here are the first ones the constructor assigns, even though their
     * parameters come near the end of its list. Field order and parameter order differ throughout
     * this class, so match a value to its field by name, never by position.
     */
    private String app_dispatch_server;
    private String app_dispatch_user;
    private String app_dispatch_user_label;
    private String app_dispatch_user_detail;
    private String app_send_value_message;
    private String app_dispatch_user_sms_warmup;
    private String app_dispatch_user_sms;

    /**
     * reaction_screen_title is the constructor's first parameter. The other reaction strings are
     * split from it in the parameter list by app_card_inc, which fills
     * app_card_included_in_subscription rather than any reaction field.
     */
    private String reaction_screen_title;
    private String reaction_cry;
    private String reaction_love;
    private String reaction_laugh;
    private String reaction_like;
    private String reaction_wow;

    /**
     * From app_first_run_popup through app_multi_send_limit_hit, the constructor takes its
     * parameters in the same order as these declarations. Reordering the fields alone changes
     * nothing for callers, because only the constructor signature fixes the positions.
     */
    private String app_first_run_popup;
    private String app_promo_redeem_now;
    private String app_promo_redeem_later;
    private String app_promo_redeem_placeholder;
    private String app_promo_expired;
    private String app_promo_duplicate;
    private String app_promo_invalid_code;
    private String app_card_free_desc;
    private String app_card_send_detail;
    private String app_unsupported_client;
    private String app_promo_available;
    private String app_you_have_credits;
    /**
     * This is the first of the int fields. An int cannot hold null, so a caller must always supply
     * a number. Zero or a negative count is stored as given, because the setter does no range
     * check.
     */
    private int multi_send_max_recipients;
    private String app_multi_send_near_limit;
    private String app_multi_send_limit_hit;
    /**
     * These two share texts are declared here, but the constructor takes them right after
     * app_welcome_popup, several lines further along its list.
     */
    private String app_share_article_message;
    private String app_share_card_message;
    /**
     * This field is filled from the very last constructor parameter. Adding a new parameter before
     * it moves it, and every caller's argument list has to change to match.
     */
    private String app_card_final_screen_body;

    /**
     * mailbox_sent_title, app_no_account_card_view and app_send_by_server_disclosure all come from
     * the constructor's final line of parameters, not from the position these declarations would
     * suggest.
     */
    private String mailbox_sent_title;
    private String app_single_free_send_desc_popup;
    private String app_no_account_card_view;
    /**
     * No constructor parameter carries this name. The value comes from app_card_inc, the second
     * parameter, and is written through setApp_card_included_in_subscription.
     */
    private String app_card_included_in_subscription;
    /**
     * This field is declared with the subscription fields, but the constructor sets it between
     * setReaction_laugh and setReaction_like. Each setter writes only its own field, so that
     * placement has no effect on the result.
     */
    private String setting_subscription_detail;

    /**
     * mailbox_group_title and the subscription settings texts that follow are passed in this same
     * order, right after setting_subscription_detail in the constructor list.
     */
    private String mailbox_group_title;
    private String app_settings_subscription_intro;
    private String app_settings_subscription_buy;
    private String app_settings_subscription_restore;
    private String app_settings_subscription_live_cancelled;
    private String app_settings_subscription_details;
    private String mailbox_confirm_delete;
    private String app_settings_subscription_live_renewing;
    /**
     * app_welcome_popup opens the constructor line that also carries the two share messages, the
     * search-more text and the two send messages.
     */
    private String app_welcome_popup;
    private String app_string_search_more;
    private String app_send_international_message;
    private String app_send_with_credits_message;
    private String app_send_by_server_disclosure;
    private String app_card_free_credits_desc;
    /**
     * Both phone-number texts are passed next to each other, and both are Strings. A caller that
     * swaps them still compiles, and each text then comes back from the other getter.
     */
    private String app_phone_number_is_invalid;
    private String app_phone_number_is_unreachable;
    private String app_enable_contacts_in_settings;
    /**
     * The four empty-mailbox texts are declared as inbox, sent, outbox, drafts, but the
     * constructor takes them as inbox, sent, drafts, outbox. A caller that follows the declaration
     * order will get the outbox text from getMailbox_empty_drafts and the drafts text from
     * getMailbox_empty_outbox.
     */
    private String mailbox_empty_inbox;
    private String mailbox_empty_sent;
    private String mailbox_empty_outbox;
    private String mailbox_empty_drafts;
    private String app_no_favourites;
    private String app_enable_contacts;
    /**
     * The constructor takes mailbox_forward_moment before mailbox_copy_clipboard, the reverse of
     * this declaration order. Match them by name when building the argument list.
     */
    private String mailbox_copy_clipboard;
    private String mailbox_forward_moment;
    private String app_phone_blacklisted;
    private String app_send_via_email_question;
    private String app_send_via_email_subject;
    private String app_send_via_email_body;
    private String app_get_credit_notreg;
    /**
     * signup_credits is an int placed between app_get_credit_notreg and
     * app_get_campaign_credit_notreg in the constructor. Passing a null Integer here throws
     * NullPointerException while unboxing at the call, before any field is assigned.
     */
    private int signup_credits;
    private String app_get_campaign_credit_notreg;
    /**
     * google and redirect are plain Strings handled exactly like the other texts. No code in this
     * class reads, parses or checks them.
     */
    private String google;
    /**
     * In the constructor this follows google directly, and both precede
     * app_card_free_credits_desc. Two Strings side by side like these can be swapped by mistake
     * without any compile error.
     */
    private String redirect;
    private String app_card_request_email_msg;
    private String app_card_request_via_email_body;
    private String app_card_request_via_email_subject;
    private String app_create_event_info;
    private String app_single_send_title_popup;
    private String app_multi_send_title_popup;
    /**
     * The spelling recieve is used by this field, its getter and its setter alike. Callers must
     * write the name that way for all three.
     */
    private String app_recieve_experience_popup;
    /**
     * The search-result description and example texts come in desc and example pairs for curated,
     * title and subject. The constructor keeps each pair together in that same order, followed by
     * app_search_result_format_title.
     */
    private String app_search_result_curated_desc;
    private String app_search_result_curated_example;
    private String app_search_result_title_desc;
    private String app_search_result_title_example;
    private String app_search_result_subject_desc;
    private String app_search_result_subject_example;
    private String app_search_result_format_title;
    private String app_single_send_desc_popup;
    private String app_multi_send_desc_popup;

    // Rxn values
    private String reaction_yes;
    /**
     * reaction_no, reaction_maybe and reaction_boo follow reaction_yes in the constructor in this
     * same order. Right after them come the two reaction headings and app_reaction_info.
     */
    private String reaction_no;
    private String reaction_maybe;
    private String reaction_boo;
    /**
     * The logical and emotional headings are adjacent Strings in the constructor list. If a caller
     * reverses them, each heading is returned by the other getter.
     */
    private String app_logical_reaction_heading;
    private String app_emotional_reaction_heading;
    private String app_reaction_info;

    /**
     * home_slots_title is the last parameter on the reaction line of the constructor, just before
     * the welcome reminder URLs.
     */
    private String home_slots_title;
    /**
     * The reminder URL fields are raw Strings. A malformed, empty or null value is stored
     * unchanged, since nothing here parses or checks it.
     */
    private String app_welcome_1st_reminder_url;
    private String app_welcome_2nd_reminder_url;
    /**
     * The constructor takes the two reminder URLs first, then the two popup texts, then the two
     * action titles, mirroring this declaration order. Swapping a 1st value with its 2nd still
     * compiles, because all six are Strings.
     */
    private String app_welcome_1st_reminder_popup;
    private String app_welcome_2nd_reminder_popup;
    private String app_welcome_1st_reminder_action_title;
    private String app_welcome_2nd_reminder_action_title;

    /**
     * The constructor passes app_search_bar_placeholder right after the reminder action titles, at
     * the end of that line. It is set separately from the other search texts.
     */
    private String app_search_bar_placeholder;
    /**
     * The first-send and second-send popups each take a body, an action title and an action URL,
     * in that order. The constructor lists the first-send triple before the second-send triple, so
     * the two triples must not be interleaved.
     */
    private String app_first_send_popup_body;
    private String app_first_send_popup_action_title;
    private String app_first_send_popup_action_url;
    private String app_second_send_popup_body;
    private String app_second_send_popup_action_title;
    private String app_second_send_popup_action_url;

    /**
     * The send-info popup follows the same body, action title and action URL pattern. Its
     * parameters come immediately after the second-send triple.
     */
    private String app_send_info_popup_body;
    private String app_send_info_popup_action_title;
    private String app_send_info_popup_action_url;
    /**
     * The four account settings labels are passed in this order: phone, name, subscription,
     * credits.
     */
    private String app_settings_account_phone;
    private String app_settings_account_name;
    private String app_settings_account_subscription;
    private String app_settings_account_credits;
    /**
     * The two WhatsApp texts come in the constructor right before the int send_info_pulse_delay.
     * That int, declared further down, is the first number on its line of parameters.
     */
    private String app_send_whatsapp_message;
    private String app_send_try_whatsapp_message;
    /**
     * preview_autoplay_seconds and apps_flyer_timeout are adjacent ints in the constructor, right
     * after app_single_free_send_desc_popup. Passing (30, 5) where (5, 30) was meant compiles and
     * stores 30 as the preview value and 5 as the timeout.
     */
    private int preview_autoplay_seconds;
    private int apps_flyer_timeout;
    /**
     * This delay is stored as the caller gives it. Its unit is not defined anywhere in this class,
     * and no minimum is enforced.
     */
    private int send_info_pulse_delay;
    private String app_send_notify_sms;
    private String app_send_notify_whatsapp;
    /**
     * send_popup_activation_count is passed between app_send_notify_whatsapp and
     * app_search_result_info. It is stored unchecked, so zero or a negative number is kept as is.
     */
    private int send_popup_activation_count;

    private String app_search_result_info;

    /**
     * This field is spelled quick_sent, while its companion count is spelled quick_send. The
     * getter and setter keep each spelling, so code that pairs them must use both forms.
     */
    private String app_quick_sent_limit_reached;
    /**
     * quick_send_limit directly follows app_quick_sent_limit_reached in the constructor, and the
     * four quick-send and post-send texts come right after it.
     */
    private int quick_send_limit;
    private String app_post_send_via_email_popup;
    private String app_post_send_via_whatsapp_popup;
    private String app_post_quick_send_popup;
    private String app_quick_send_sendstring;
    private String app_quick_send_infostring;
    /**
     * The four info-button texts are passed on a line of their own in this order: international,
     * subscribe, credits, group. app_info_button_pay, declared below, arrives much later in the
     * list.
     */
    private String app_info_button_international;
    private String app_info_button_subscribe;
    private String app_info_button_credits;
    private String app_info_button_group;
    /**
     * The single and multi send questions come directly after the dispatch parameters in the
     * constructor. The artist search texts and the two subscription send texts follow them.
     */
    private String app_send_question_single;
    private String app_send_question_multi;
    private String app_artist_search_strapline;
    private String app_artist_search_titles_button;
    private String app_send_subscribe_now;
    private String app_send_subscription_popup;
    private String app_info_button_pay;
    private String app_send_pay_popup;
    /**
     * The info-button and help texts for delivery, recipient and nod follow the same three-way
     * order. Each help text matches the button declared in the same position above it.
     */
    private String app_send_info_button_delivery;
    private String app_send_info_button_recipient;
    private String app_send_info_button_nod;
    private String app_send_help_delivery;
    private String app_send_help_recipient;
    private String app_send_help_nod;
    private String app_artist_list_title;
    /**
     * The three history titles are passed together as sent, viewed, searched. Because they are
     * adjacent Strings, a wrong order surfaces only when the wrong title is read back.
     */
    private String app_history_recently_sent_title;
    private String app_history_recently_viewed_title;
    private String app_history_recently_searched_title;
    private String app_send_myself_button;
    private String app_lurker_popup_message;
    private String app_lurker_popup_url;
    private String app_lurker_popup_button;
    /**
     * app_lurker_popup_count closes its line of parameters, and app_registered_popup_count opens
     * the next, so the two ints sit side by side in the call. Passing (2, 5) where (5, 2) was
     * meant compiles and gives the lurker count 2 and the registered count 5.
     */
    private int app_lurker_popup_count;

    /**
     * The registered popup fields are declared count first. The constructor takes them in that
     * same order, which differs from the lurker group, where the count comes last.
     */
    private int app_registered_popup_count;
    private String app_registered_popup_message;
    private String app_registered_popup_url;
    private String app_registered_popup_button;

    /**
     * The three campaign code texts are passed as title, help, invalid. They form the last line
     * before the final four parameters.
     */
    private String app_campaign_code_title;
    private String app_campaign_code_help;
    private String app_campaign_code_invalid;


    /**
     * Takes every value by position and hands each one to the setter of the same name, except
     * app_card_inc. Most parameters are Strings, so a call that swaps two of them still compiles
     * and silently stores each text under the other getter. For example, putting the welcome popup
     * text where app_share_article_message is expected makes getApp_share_article_message return
     * it. The nine int parameters cannot take null, and a null Integer argument throws
     * NullPointerException while unboxing, before any field is set. Null Strings are stored as
     * null.
     */
    public Text(String reaction_screen_title,
                String app_card_inc, String reaction_cry, String reaction_love, String reaction_laugh, String reaction_like, String reaction_wow,
                String app_first_run_popup, String app_promo_redeem_now, String app_promo_redeem_later, String app_promo_redeem_placeholder, String app_promo_expired, String app_promo_duplicate, String app_promo_invalid_code, String app_card_free_desc, String app_card_send_detail, String app_unsupported_client, String app_promo_available, String app_you_have_credits, int multi_send_max_recipients, String app_multi_send_near_limit, String app_multi_send_limit_hit,
                String setting_subscription_detail, String mailbox_group_title, String app_settings_subscription_intro, String app_settings_subscription_buy, String app_settings_subscription_restore, String app_settings_subscription_live_cancelled, String app_settings_subscription_details, String mailbox_confirm_delete, String app_settings_subscription_live_renewing,
                String app_welcome_popup, String app_share_article_message, String app_share_card_message, String app_string_search_more, String app_send_international_message, String app_send_with_credits_message,
                String google, String redirect, String app_card_free_credits_desc, String app_phone_number_is_invalid, String app_phone_number_is_unreachable,
                String app_enable_contacts_in_settings, String mailbox_empty_inbox, String mailbox_empty_sent, String mailbox_empty_drafts, String mailbox_empty_outbox, String app_no_favourites, String app_enable_contacts, String mailbox_forward_moment, String mailbox_copy_clipboard,
                String app_phone_blacklisted, String app_send_via_email_question, String app_send_via_email_subject, String app_send_via_email_body, String app_get_credit_notreg, int signup_credits, String app_get_campaign_credit_notreg, String app_card_request_email_msg, String app_card_request_via_email_body, String app_card_request_via_email_subject, String app_create_event_info, String app_single_send_title_popup, String app_multi_send_title_popup, String app_recieve_experience_popup, String app_search_result_curated_desc, String app_search_result_curated_example, String app_search_result_title_desc, String app_search_result_title_example, String app_search_result_subject_desc, String app_search_result_subject_example, String app_search_result_format_title, String app_single_send_desc_popup, String app_multi_send_desc_popup,
                String reaction_yes, String reaction_no, String reaction_maybe, String reaction_boo, String app_logical_reaction_heading, String app_emotional_reaction_heading, String app_reaction_info, String home_slots_title,
                String app_welcome_1st_reminder_url, String app_welcome_2nd_reminder_url, String app_welcome_1st_reminder_popup, String app_welcome_2nd_reminder_popup, String app_welcome_1st_reminder_action_title, String app_welcome_2nd_reminder_action_title, String app_search_bar_placeholder,
                String app_first_send_popup_body, String app_first_send_popup_action_title, String app_first_send_popup_action_url,
                String app_second_send_popup_body, String app_second_send_popup_action_title, String app_second_send_popup_action_url, String app_send_info_popup_body, String app_send_info_popup_action_title, String app_send_info_popup_action_url, String app_settings_account_phone, String app_settings_account_name, String app_settings_account_subscription, String app_settings_account_credits, String app_send_whatsapp_message, String app_send_try_whatsapp_message, int send_info_pulse_delay, String app_send_notify_sms, String app_send_notify_whatsapp, int send_popup_activation_count, String app_search_result_info,
                String app_single_free_send_desc_popup, int preview_autoplay_seconds, int apps_flyer_timeout, String app_quick_sent_limit_reached, int quick_send_limit, String app_post_send_via_email_popup, String app_post_send_via_whatsapp_popup, String app_post_quick_send_popup, String app_quick_send_sendstring, String app_quick_send_infostring,
                String app_info_button_international, String app_info_button_subscribe, String app_info_button_credits, String app_info_button_group,
                String app_dispatch_server, String app_dispatch_user, String app_dispatch_user_label, String app_dispatch_user_detail, String app_send_value_message, String app_dispatch_user_sms_warmup, String app_dispatch_user_sms, String app_send_question_single, String app_send_question_multi, String app_artist_search_strapline, String app_artist_search_titles_button, String app_send_subscribe_now, String app_send_subscription_popup,
                String app_info_button_pay, String app_send_pay_popup, String app_send_info_button_delivery, String app_send_info_button_recipient, String app_send_info_button_nod,
                String app_send_help_delivery, String app_send_help_recipient, String app_send_help_nod, String app_artist_list_title,
                String app_history_recently_sent_title, String app_history_recently_viewed_title, String app_history_recently_searched_title,
                String app_send_myself_button, String app_lurker_popup_message, String app_lurker_popup_url, String app_lurker_popup_button, int app_lurker_popup_count,
                int app_registered_popup_count, String app_registered_popup_message, String app_registered_popup_url, String app_registered_popup_button,
                String app_campaign_code_title, String app_campaign_code_help, String app_campaign_code_invalid,
                String app_send_by_server_disclosure, String app_no_account_card_view, String mailbox_sent_title,
                String app_card_final_screen_body) {
        // Each setter called here assigns only its own field and calls nothing else, so the order
        // of these calls has no effect on the result. The order matches neither the field
        // declarations nor the parameter list.
        setApp_dispatch_server(app_dispatch_server);
        setApp_dispatch_user(app_dispatch_user);
        setApp_dispatch_user_label(app_dispatch_user_label);
        setApp_dispatch_user_detail(app_dispatch_user_detail);
        setApp_send_value_message(app_send_value_message);
        setApp_dispatch_user_sms_warmup(app_dispatch_user_sms_warmup);
        setApp_dispatch_user_sms(app_dispatch_user_sms);
        // The first constructor parameter is applied here, after the seven dispatch values, which
        // shows that assignment order and parameter order are unrelated.
        setReaction_screen_title(reaction_screen_title);
        setReaction_cry(reaction_cry);
        // This is the one place where a parameter name and a field name differ: the second
        // argument, app_card_inc, is stored as app_card_included_in_subscription.
        setApp_card_included_in_subscription(app_card_inc);
        setReaction_love(reaction_love);
        setReaction_laugh(reaction_laugh);
        // Set here among the reaction setters, although its parameter opens a later line of the
        // list. Moving this call changes nothing, because no setter reads another field.
        setSetting_subscription_detail(setting_subscription_detail);
        setReaction_like(reaction_like);
        setReaction_wow(reaction_wow);
        setApp_first_run_popup(app_first_run_popup);
        setApp_promo_redeem_now(app_promo_redeem_now);
        setApp_promo_redeem_later(app_promo_redeem_later);
        setApp_promo_redeem_placeholder(app_promo_redeem_placeholder);
        setApp_promo_expired(app_promo_expired);
        setApp_promo_duplicate(app_promo_duplicate);
        setApp_promo_invalid_code(app_promo_invalid_code);
        setApp_card_free_desc(app_card_free_desc);
        setApp_card_send_detail(app_card_send_detail);
        setApp_unsupported_client(app_unsupported_client);
        setApp_promo_available(app_promo_available);
        setApp_you_have_credits(app_you_have_credits);
        // The int is stored as is. A limit of 0 or below is accepted here, and any check against
        // it belongs to code that reads getMulti_send_max_recipients.
        setMulti_send_max_recipients(multi_send_max_recipients);
        setApp_multi_send_near_limit(app_multi_send_near_limit);
        setApp_multi_send_limit_hit(app_multi_send_limit_hit);
        setMailbox_group_title(mailbox_group_title);
        setApp_settings_subscription_intro(app_settings_subscription_intro);
        setApp_settings_subscription_buy(app_settings_subscription_buy);
        setApp_settings_subscription_restore(app_settings_subscription_restore);
        setApp_settings_subscription_live_cancelled(app_settings_subscription_live_cancelled);
        setApp_settings_subscription_details(app_settings_subscription_details);
        setMailbox_confirm_delete(mailbox_confirm_delete);
        setApp_settings_subscription_live_renewing(app_settings_subscription_live_renewing);
        setApp_welcome_popup(app_welcome_popup);
        // The share messages are applied after app_welcome_popup, which follows the parameter
        // order for these three values.
        setApp_share_article_message(app_share_article_message);
        setApp_share_card_message(app_share_card_message);
        setApp_string_search_more(app_string_search_more);
        setApp_send_international_message(app_send_international_message);
        setApp_send_with_credits_message(app_send_with_credits_message);
        // google and redirect are assigned next to each other, as they are passed. Neither setter
        // transforms its value.
        setGoogle(google);
        setRedirect(redirect);
        setApp_card_free_credits_desc(app_card_free_credits_desc);
        setApp_phone_number_is_invalid(app_phone_number_is_invalid);
        setApp_phone_number_is_unreachable(app_phone_number_is_unreachable);
        setApp_enable_contacts_in_settings(app_enable_contacts_in_settings);
        setMailbox_empty_inbox(mailbox_empty_inbox);
        setMailbox_empty_sent(mailbox_empty_sent);
        // The outbox setter runs before the drafts setter here, while the parameter list has
        // drafts before outbox. Either order stores the same result, because each call writes a
        // different field.
        setMailbox_empty_outbox(mailbox_empty_outbox);
        setMailbox_empty_drafts(mailbox_empty_drafts);
        setApp_no_favourites(app_no_favourites);
        setApp_enable_contacts(app_enable_contacts);
        // Forward and copy are set in parameter order, forward first. Their field declarations
        // list copy first.
        setMailbox_forward_moment(mailbox_forward_moment);
        setMailbox_copy_clipboard(mailbox_copy_clipboard);
        setApp_phone_blacklisted(app_phone_blacklisted);
        setApp_send_via_email_question(app_send_via_email_question);
        setApp_send_via_email_subject(app_send_via_email_subject);
        setApp_send_via_email_body(app_send_via_email_body);
        setApp_get_credit_notreg(app_get_credit_notreg);
        // The int reaches the field unchanged, so a signup credit count of 0 is stored and
        // returned as 0.
        setSignup_credits(signup_credits);
        setApp_get_campaign_credit_notreg(app_get_campaign_credit_notreg);
        setApp_card_request_email_msg(app_card_request_email_msg);
        setApp_card_request_via_email_body(app_card_request_via_email_body);
        setApp_card_request_via_email_subject(app_card_request_via_email_subject);
        setApp_create_event_info(app_create_event_info);
        setApp_single_send_title_popup(app_single_send_title_popup);
        setApp_multi_send_title_popup(app_multi_send_title_popup);
        setApp_recieve_experience_popup(app_recieve_experience_popup);
        setApp_search_result_curated_desc(app_search_result_curated_desc);
        setApp_search_result_curated_example(app_search_result_curated_example);
        setApp_search_result_title_desc(app_search_result_title_desc);
        setApp_search_result_title_example(app_search_result_title_example);
        setApp_search_result_subject_desc(app_search_result_subject_desc);
        setApp_search_result_subject_example(app_search_result_subject_example);
        setApp_search_result_format_title(app_search_result_format_title);
        setApp_single_send_desc_popup(app_single_send_desc_popup);
        setApp_multi_send_desc_popup(app_multi_send_desc_popup);
        setReaction_yes(reaction_yes);
        setReaction_no(reaction_no);
        setReaction_maybe(reaction_maybe);
        setReaction_boo(reaction_boo);
        setApp_logical_reaction_heading(app_logical_reaction_heading);
        setApp_emotional_reaction_heading(app_emotional_reaction_heading);
        setApp_reaction_info(app_reaction_info);
        setHome_slots_title(home_slots_title);
        // The six welcome reminder values are assigned in their parameter order: the URLs first,
        // then the popups, then the action titles.
        setApp_welcome_1st_reminder_url(app_welcome_1st_reminder_url);
        setApp_welcome_2nd_reminder_url(app_welcome_2nd_reminder_url);
        setApp_welcome_1st_reminder_popup(app_welcome_1st_reminder_popup);
        setApp_welcome_2nd_reminder_popup(app_welcome_2nd_reminder_popup);
        setApp_welcome_1st_reminder_action_title(app_welcome_1st_reminder_action_title);
        setApp_welcome_2nd_reminder_action_title(app_welcome_2nd_reminder_action_title);
        setApp_search_bar_placeholder(app_search_bar_placeholder);
        setApp_first_send_popup_body(app_first_send_popup_body);
        setApp_first_send_popup_action_title(app_first_send_popup_action_title);
        setApp_first_send_popup_action_url(app_first_send_popup_action_url);
        setApp_second_send_popup_body(app_second_send_popup_body);
        setApp_second_send_popup_action_title(app_second_send_popup_action_title);
        setApp_second_send_popup_action_url(app_second_send_popup_action_url);
        setApp_send_info_popup_body(app_send_info_popup_body);
        setApp_send_info_popup_action_title(app_send_info_popup_action_title);
        setApp_send_info_popup_action_url(app_send_info_popup_action_url);
        setApp_settings_account_phone(app_settings_account_phone);
        setApp_settings_account_name(app_settings_account_name);
        setApp_settings_account_subscription(app_settings_account_subscription);
        setApp_settings_account_credits(app_settings_account_credits);
        setApp_send_whatsapp_message(app_send_whatsapp_message);
        setApp_send_try_whatsapp_message(app_send_try_whatsapp_message);
        // send_info_pulse_delay is applied among the String setters because its parameter sits in
        // the middle of that run, next to the WhatsApp and notify texts.
        setSend_info_pulse_delay(send_info_pulse_delay);
        setApp_send_notify_sms(app_send_notify_sms);
        setApp_send_notify_whatsapp(app_send_notify_whatsapp);
        setSend_popup_activation_count(send_popup_activation_count);
        setApp_search_result_info(app_search_result_info);
        // app_single_free_send_desc_popup is declared early, among the card texts, but its
        // parameter arrives late, just before the two adjacent ints set next.
        setApp_single_free_send_desc_popup(app_single_free_send_desc_popup);
        // preview_autoplay_seconds and apps_flyer_timeout are both ints passed side by side. Each
        // is written only to its own field, with no conversion.
        setPreview_autoplay_seconds(preview_autoplay_seconds);
        setApps_flyer_timeout(apps_flyer_timeout);
        setApp_quick_sent_limit_reached(app_quick_sent_limit_reached);
        // quick_send_limit is set between the limit-reached text and the post-send popups,
        // matching where its parameter sits.
        setQuick_send_limit(quick_send_limit);
        setApp_post_send_via_email_popup(app_post_send_via_email_popup);
        setApp_post_send_via_whatsapp_popup(app_post_send_via_whatsapp_popup);
        setApp_post_quick_send_popup(app_post_quick_send_popup);
        setApp_quick_send_sendstring(app_quick_send_sendstring);
        setApp_quick_send_infostring(app_quick_send_infostring);
        setApp_info_button_international(app_info_button_international);
        setApp_info_button_subscribe(app_info_button_subscribe);
        setApp_info_button_credits(app_info_button_credits);
        setApp_info_button_group(app_info_button_group);
        setApp_send_question_single(app_send_question_single);
        setApp_send_question_multi(app_send_question_multi);
        setApp_artist_search_strapline(app_artist_search_strapline);
        setApp_artist_search_titles_button(app_artist_search_titles_button);
        setApp_send_subscribe_now(app_send_subscribe_now);
        setApp_send_subscription_popup(app_send_subscription_popup);
        // app_info_button_pay is applied with app_send_pay_popup here, far from the other
        // info-button setters, because that is where both parameters arrive.
        setApp_info_button_pay(app_info_button_pay);
        setApp_send_pay_popup(app_send_pay_popup);
        setApp_send_info_button_delivery(app_send_info_button_delivery);
        setApp_send_info_button_recipient(app_send_info_button_recipient);
        setApp_send_info_button_nod(app_send_info_button_nod);
        setApp_send_help_delivery(app_send_help_delivery);
        setApp_send_help_recipient(app_send_help_recipient);
        setApp_send_help_nod(app_send_help_nod);
        setApp_artist_list_title(app_artist_list_title);
        setApp_history_recently_sent_title(app_history_recently_sent_title);
        setApp_history_recently_viewed_title(app_history_recently_viewed_title);
        setApp_history_recently_searched_title(app_history_recently_searched_title);
        setApp_send_myself_button(app_send_myself_button);
        setApp_lurker_popup_message(app_lurker_popup_message);
        setApp_lurker_popup_url(app_lurker_popup_url);
        setApp_lurker_popup_button(app_lurker_popup_button);
        // The lurker count and the registered count are applied one after the other, matching
        // their adjacent int parameters.
        setApp_lurker_popup_count(app_lurker_popup_count);
        setApp_registered_popup_count(app_registered_popup_count);
        setApp_registered_popup_message(app_registered_popup_message);
        setApp_registered_popup_url(app_registered_popup_url);
        setApp_registered_popup_button(app_registered_popup_button);
        setApp_campaign_code_title(app_campaign_code_title);
        setApp_campaign_code_help(app_campaign_code_help);
        setApp_campaign_code_invalid(app_campaign_code_invalid);
        // The last four setters apply the last four parameters. Their fields are declared far
        // earlier, and their getters and setters are the first ones defined after the constructor.
        setApp_send_by_server_disclosure(app_send_by_server_disclosure);
        setApp_no_account_card_view(app_no_account_card_view);
        setMailbox_sent_title(mailbox_sent_title);
        // This is the final assignment. Once it returns, every declared field has been written
        // from an argument, so no field keeps its Java default unless the caller passed null or 0.
        setApp_card_final_screen_body(app_card_final_screen_body);
    }

    /**
     * Returns the stored reference directly. Because String is immutable, a caller cannot change
     * the text held here through the returned value.
     */
    public String getApp_send_by_server_disclosure() {
        return app_send_by_server_disclosure;
    }

    public String getApp_no_account_card_view() {
        return app_no_account_card_view;
    }

    public String getMailbox_sent_title() {
        return mailbox_sent_title;
    }

    public String getApp_card_final_screen_body() {
        return app_card_final_screen_body;
    }

    /**
     * Replacing this text after construction is seen by every holder of this same instance, since
     * the object is shared rather than copied per reader.
     */
    public void setApp_send_by_server_disclosure(String app_send_by_server_disclosure) {
        this.app_send_by_server_disclosure = app_send_by_server_disclosure;
    }

    public void setApp_no_account_card_view(String app_no_account_card_view) {
        this.app_no_account_card_view = app_no_account_card_view;
    }

    public void setMailbox_sent_title(String mailbox_sent_title) {
        this.mailbox_sent_title = mailbox_sent_title;
    }

    public void setApp_card_final_screen_body(String app_card_final_screen_body) {
        this.app_card_final_screen_body = app_card_final_screen_body;
    }

    /**
     * Returns null if the constructor was given null for app_campaign_code_title. No fallback text
     * is supplied here.
     */
    public String getApp_campaign_code_title() {
        return app_campaign_code_title;
    }

    public void setApp_campaign_code_title(String app_campaign_code_title) {
        this.app_campaign_code_title = app_campaign_code_title;
    }

    public String getApp_campaign_code_help() {
        return app_campaign_code_help;
    }

    public void setApp_campaign_code_help(String app_campaign_code_help) {
        this.app_campaign_code_help = app_campaign_code_help;
    }

    public String getApp_campaign_code_invalid() {
        return app_campaign_code_invalid;
    }

    /**
     * Overwrites the invalid-code text without any check. An empty String is kept as empty, not
     * turned into null.
     */
    public void setApp_campaign_code_invalid(String app_campaign_code_invalid) {
        this.app_campaign_code_invalid = app_campaign_code_invalid;
    }

    public String getApp_registered_popup_message() {
        return app_registered_popup_message;
    }

    public void setApp_registered_popup_message(String app_registered_popup_message) {
        this.app_registered_popup_message = app_registered_popup_message;
    }

    public String getApp_registered_popup_url() {
        return app_registered_popup_url;
    }

    public void setApp_registered_popup_url(String app_registered_popup_url) {
        this.app_registered_popup_url = app_registered_popup_url;
    }

    public String getApp_registered_popup_button() {
        return app_registered_popup_button;
    }

    public void setApp_registered_popup_button(String app_registered_popup_button) {
        this.app_registered_popup_button = app_registered_popup_button;
    }

    /**
     * Returns the int given to the constructor or to the setter below. A zero return means zero
     * was passed, since the constructor always assigns this field.
     */
    public int getApp_registered_popup_count() {
        return app_registered_popup_count;
    }

    /**
     * Any int is accepted, including negatives. The value is used nowhere else in this class.
     */
    public void setApp_registered_popup_count(int app_registered_popup_count) {
        this.app_registered_popup_count = app_registered_popup_count;
    }

    public String getApp_lurker_popup_message() {
        return app_lurker_popup_message;
    }

    public void setApp_lurker_popup_message(String app_lurker_popup_message) {
        this.app_lurker_popup_message = app_lurker_popup_message;
    }

    public String getApp_lurker_popup_url() {
        return app_lurker_popup_url;
    }

    public void setApp_lurker_popup_url(String app_lurker_popup_url) {
        this.app_lurker_popup_url = app_lurker_popup_url;
    }

    public String getApp_lurker_popup_button() {
        return app_lurker_popup_button;
    }

    public void setApp_lurker_popup_button(String app_lurker_popup_button) {
        this.app_lurker_popup_button = app_lurker_popup_button;
    }

    /**
     * Returns the count that closes the lurker parameter group. It is read independently of the
     * registered count, even though the two are passed side by side.
     */
    public int getApp_lurker_popup_count() {
        return app_lurker_popup_count;
    }

    /**
     * This setter is also the path the constructor uses, so adding logic here would run during
     * construction too.
     */
    public void setApp_lurker_popup_count(int app_lurker_popup_count) {
        this.app_lurker_popup_count = app_lurker_popup_count;
    }

    public String getApp_send_myself_button() {
        return app_send_myself_button;
    }

    /**
     * Stores the text unchanged. Nothing ties it to the send-help or info-button texts set
     * elsewhere.
     */
    public void setApp_send_myself_button(String app_send_myself_button) {
        this.app_send_myself_button = app_send_myself_button;
    }

    public String getApp_history_recently_sent_title() {
        return app_history_recently_sent_title;
    }

    public void setApp_history_recently_sent_title(String app_history_recently_sent_title) {
        this.app_history_recently_sent_title = app_history_recently_sent_title;
    }

    public String getApp_history_recently_viewed_title() {
        return app_history_recently_viewed_title;
    }

    public void setApp_history_recently_viewed_title(String app_history_recently_viewed_title) {
        this.app_history_recently_viewed_title = app_history_recently_viewed_title;
    }

    public String getApp_history_recently_searched_title() {
        return app_history_recently_searched_title;
    }

    public void setApp_history_recently_searched_title(String app_history_recently_searched_title) {
        this.app_history_recently_searched_title = app_history_recently_searched_title;
    }

    /**
     * The artist list title is passed after the three help texts in the constructor and is
     * returned exactly as stored.
     */
    public String getApp_artist_list_title() {
        return app_artist_list_title;
    }

    public void setApp_artist_list_title(String app_artist_list_title) {
        this.app_artist_list_title = app_artist_list_title;
    }

    public String getApp_send_info_button_delivery() {
        return app_send_info_button_delivery;
    }

    public void setApp_send_info_button_delivery(String app_send_info_button_delivery) {
        this.app_send_info_button_delivery = app_send_info_button_delivery;
    }

    public String getApp_send_info_button_recipient() {
        return app_send_info_button_recipient;
    }

    public void setApp_send_info_button_recipient(String app_send_info_button_recipient) {
        this.app_send_info_button_recipient = app_send_info_button_recipient;
    }

    public String getApp_send_info_button_nod() {
        return app_send_info_button_nod;
    }

    public void setApp_send_info_button_nod(String app_send_info_button_nod) {
        this.app_send_info_button_nod = app_send_info_button_nod;
    }

    public String getApp_send_help_delivery() {
        return app_send_help_delivery;
    }

    public void setApp_send_help_delivery(String app_send_help_delivery) {
        this.app_send_help_delivery = app_send_help_delivery;
    }

    public String getApp_send_help_recipient() {
        return app_send_help_recipient;
    }

    public void setApp_send_help_recipient(String app_send_help_recipient) {
        this.app_send_help_recipient = app_send_help_recipient;
    }

    public String getApp_send_help_nod() {
        return app_send_help_nod;
    }

    /**
     * Writing a new help text replaces the previous one in place, with no history kept. Getters
     * return only the latest value.
     */
    public void setApp_send_help_nod(String app_send_help_nod) {
        this.app_send_help_nod = app_send_help_nod;
    }

    public String getApp_info_button_pay() {
        return app_info_button_pay;
    }

    public void setApp_info_button_pay(String app_info_button_pay) {
        this.app_info_button_pay = app_info_button_pay;
    }

    public String getApp_send_pay_popup() {
        return app_send_pay_popup;
    }

    public void setApp_send_pay_popup(String app_send_pay_popup) {
        this.app_send_pay_popup = app_send_pay_popup;
    }

    public String getApp_artist_search_strapline() {
        return app_artist_search_strapline;
    }

    public void setApp_artist_search_strapline(String app_artist_search_strapline) {
        this.app_artist_search_strapline = app_artist_search_strapline;
    }

    public String getApp_artist_search_titles_button() {
        return app_artist_search_titles_button;
    }

    public void setApp_artist_search_titles_button(String app_artist_search_titles_button) {
        this.app_artist_search_titles_button = app_artist_search_titles_button;
    }

    public String getApp_send_subscribe_now() {
        return app_send_subscribe_now;
    }

    public void setApp_send_subscribe_now(String app_send_subscribe_now) {
        this.app_send_subscribe_now = app_send_subscribe_now;
    }

    public String getApp_send_subscription_popup() {
        return app_send_subscription_popup;
    }

    public void setApp_send_subscription_popup(String app_send_subscription_popup) {
        this.app_send_subscription_popup = app_send_subscription_popup;
    }

    public String getApp_send_question_single() {
        return app_send_question_single;
    }

    public void setApp_send_question_single(String app_send_question_single) {
        this.app_send_question_single = app_send_question_single;
    }

    public String getApp_send_question_multi() {
        return app_send_question_multi;
    }

    public void setApp_send_question_multi(String app_send_question_multi) {
        this.app_send_question_multi = app_send_question_multi;
    }

    public String getApp_info_button_international() {
        return app_info_button_international;
    }

    public void setApp_info_button_international(String app_info_button_international) {
        this.app_info_button_international = app_info_button_international;
    }

    public String getApp_info_button_subscribe() {
        return app_info_button_subscribe;
    }

    public void setApp_info_button_subscribe(String app_info_button_subscribe) {
        this.app_info_button_subscribe = app_info_button_subscribe;
    }

    public String getApp_info_button_credits() {
        return app_info_button_credits;
    }

    public void setApp_info_button_credits(String app_info_button_credits) {
        this.app_info_button_credits = app_info_button_credits;
    }

    public String getApp_info_button_group() {
        return app_info_button_group;
    }

    public void setApp_info_button_group(String app_info_button_group) {
        this.app_info_button_group = app_info_button_group;
    }

    public String getApp_quick_send_sendstring() {
        return app_quick_send_sendstring;
    }

    public void setApp_quick_send_sendstring(String app_quick_send_sendstring) {
        this.app_quick_send_sendstring = app_quick_send_sendstring;
    }

    public String getApp_quick_send_infostring() {
        return app_quick_send_infostring;
    }

    public void setApp_quick_send_infostring(String app_quick_send_infostring) {
        this.app_quick_send_infostring = app_quick_send_infostring;
    }

    public String getApp_post_quick_send_popup() {
        return app_post_quick_send_popup;
    }

    public void setApp_post_quick_send_popup(String app_post_quick_send_popup) {
        this.app_post_quick_send_popup = app_post_quick_send_popup;
    }

    public String getApp_post_send_via_email_popup() {
        return app_post_send_via_email_popup;
    }

    public void setApp_post_send_via_email_popup(String app_post_send_via_email_popup) {
        this.app_post_send_via_email_popup = app_post_send_via_email_popup;
    }

    public String getApp_post_send_via_whatsapp_popup() {
        return app_post_send_via_whatsapp_popup;
    }

    public void setApp_post_send_via_whatsapp_popup(String app_post_send_via_whatsapp_popup) {
        this.app_post_send_via_whatsapp_popup = app_post_send_via_whatsapp_popup;
    }

    /**
     * Returns the quick-send limit as an int. Any comparison against a count of sends happens in
     * the caller, since this class holds no count of its own.
     */
    public int getQuick_send_limit() {
        return quick_send_limit;
    }

    /**
     * A limit of 0 is stored as 0. Nothing here blocks or reinterprets non-positive limits.
     */
    public void setQuick_send_limit(int quick_send_limit) {
        this.quick_send_limit = quick_send_limit;
    }

    /**
     * The getter keeps the sent spelling of its field, while getQuick_send_limit uses send. Both
     * names have to be typed exactly.
     */
    public String getApp_quick_sent_limit_reached() {
        return app_quick_sent_limit_reached;
    }

    public void setApp_quick_sent_limit_reached(String app_quick_sent_limit_reached) {
        this.app_quick_sent_limit_reached = app_quick_sent_limit_reached;
    }

    public String getApp_search_result_info() {
        return app_search_result_info;
    }

    public void setApp_search_result_info(String app_search_result_info) {
        this.app_search_result_info = app_search_result_info;
    }

    public String getApp_single_free_send_desc_popup() {
        return app_single_free_send_desc_popup;
    }

    public void setApp_single_free_send_desc_popup(String app_single_free_send_desc_popup) {
        this.app_single_free_send_desc_popup = app_single_free_send_desc_popup;
    }

    /**
     * The activation count is returned as given. This class never increments or compares it.
     */
    public int getSend_popup_activation_count() {
        return send_popup_activation_count;
    }

    /**
     * Because this is an int, there is no unset state: a value must be written, and the
     * constructor always writes one.
     */
    public void setSend_popup_activation_count(int send_popup_activation_count) {
        this.send_popup_activation_count = send_popup_activation_count;
    }

    public String getApp_send_notify_sms() {
        return app_send_notify_sms;
    }

    public void setApp_send_notify_sms(String app_send_notify_sms) {
        this.app_send_notify_sms = app_send_notify_sms;
    }

    public String getApp_send_notify_whatsapp() {
        return app_send_notify_whatsapp;
    }

    public void setApp_send_notify_whatsapp(String app_send_notify_whatsapp) {
        this.app_send_notify_whatsapp = app_send_notify_whatsapp;
    }

    /**
     * The delay comes back as the raw int. Its unit depends on how callers use it, since nothing
     * here converts it.
     */
    public int getSend_info_pulse_delay() {
        return send_info_pulse_delay;
    }

    /**
     * Accepts any int, including zero and negative values, with no clamping.
     */
    public void setSend_info_pulse_delay(int send_info_pulse_delay) {
        this.send_info_pulse_delay = send_info_pulse_delay;
    }

    public String getApp_send_info_popup_body() {
        return app_send_info_popup_body;
    }

    public void setApp_send_info_popup_body(String app_send_info_popup_body) {
        this.app_send_info_popup_body = app_send_info_popup_body;
    }

    public String getApp_send_info_popup_action_title() {
        return app_send_info_popup_action_title;
    }

    public void setApp_send_info_popup_action_title(String app_send_info_popup_action_title) {
        this.app_send_info_popup_action_title = app_send_info_popup_action_title;
    }

    /**
     * The action URL is returned as a plain String, without parsing, so a value that is not a
     * valid URL comes back unchanged.
     */
    public String getApp_send_info_popup_action_url() {
        return app_send_info_popup_action_url;
    }

    public void setApp_send_info_popup_action_url(String app_send_info_popup_action_url) {
        this.app_send_info_popup_action_url = app_send_info_popup_action_url;
    }

    public String getApp_first_send_popup_body() {
        return app_first_send_popup_body;
    }

    public void setApp_first_send_popup_body(String app_first_send_popup_body) {
        this.app_first_send_popup_body = app_first_send_popup_body;
    }

    public String getApp_first_send_popup_action_title() {
        return app_first_send_popup_action_title;
    }

    public void setApp_first_send_popup_action_title(String app_first_send_popup_action_title) {
        this.app_first_send_popup_action_title = app_first_send_popup_action_title;
    }

    public String getApp_first_send_popup_action_url() {
        return app_first_send_popup_action_url;
    }

    /**
     * Setting the first-send URL does not touch its body or action title. The three values can go
     * out of step if they are updated separately.
     */
    public void setApp_first_send_popup_action_url(String app_first_send_popup_action_url) {
        this.app_first_send_popup_action_url = app_first_send_popup_action_url;
    }

    public String getApp_second_send_popup_body() {
        return app_second_send_popup_body;
    }

    public void setApp_second_send_popup_body(String app_second_send_popup_body) {
        this.app_second_send_popup_body = app_second_send_popup_body;
    }

    public String getApp_second_send_popup_action_title() {
        return app_second_send_popup_action_title;
    }

    public void setApp_second_send_popup_action_title(String app_second_send_popup_action_title) {
        this.app_second_send_popup_action_title = app_second_send_popup_action_title;
    }

    public String getApp_second_send_popup_action_url() {
        return app_second_send_popup_action_url;
    }

    public void setApp_second_send_popup_action_url(String app_second_send_popup_action_url) {
        this.app_second_send_popup_action_url = app_second_send_popup_action_url;
    }

    public String getApp_welcome_1st_reminder_action_title() {
        return app_welcome_1st_reminder_action_title;
    }

    public void setApp_welcome_1st_reminder_action_title(String app_welcome_1st_reminder_action_title) {
        this.app_welcome_1st_reminder_action_title = app_welcome_1st_reminder_action_title;
    }

    public String getApp_welcome_2nd_reminder_action_title() {
        return app_welcome_2nd_reminder_action_title;
    }

    public void setApp_welcome_2nd_reminder_action_title(String app_welcome_2nd_reminder_action_title) {
        this.app_welcome_2nd_reminder_action_title = app_welcome_2nd_reminder_action_title;
    }

    public String getApp_search_bar_placeholder() {
        return app_search_bar_placeholder;
    }

    public void setApp_search_bar_placeholder(String app_search_bar_placeholder) {
        this.app_search_bar_placeholder = app_search_bar_placeholder;
    }

    /**
     * Returns the 1st reminder URL exactly as stored. The 2nd reminder URL is kept in its own
     * field, so the two never share a value.
     */
    public String getApp_welcome_1st_reminder_url() {
        return app_welcome_1st_reminder_url;
    }

    public void setApp_welcome_1st_reminder_url(String app_welcome_1st_reminder_url) {
        this.app_welcome_1st_reminder_url = app_welcome_1st_reminder_url;
    }

    public String getApp_welcome_2nd_reminder_url() {
        return app_welcome_2nd_reminder_url;
    }

    public void setApp_welcome_2nd_reminder_url(String app_welcome_2nd_reminder_url) {
        this.app_welcome_2nd_reminder_url = app_welcome_2nd_reminder_url;
    }

    public String getApp_welcome_1st_reminder_popup() {
        return app_welcome_1st_reminder_popup;
    }

    public void setApp_welcome_1st_reminder_popup(String app_welcome_1st_reminder_popup) {
        this.app_welcome_1st_reminder_popup = app_welcome_1st_reminder_popup;
    }

    public String getApp_welcome_2nd_reminder_popup() {
        return app_welcome_2nd_reminder_popup;
    }

    public void setApp_welcome_2nd_reminder_popup(String app_welcome_2nd_reminder_popup) {
        this.app_welcome_2nd_reminder_popup = app_welcome_2nd_reminder_popup;
    }

    public String getApp_logical_reaction_heading() {
        return app_logical_reaction_heading;
    }

    public void setApp_logical_reaction_heading(String app_logical_reaction_heading) {
        this.app_logical_reaction_heading = app_logical_reaction_heading;
    }

    public String getApp_emotional_reaction_heading() {
        return app_emotional_reaction_heading;
    }

    public void setApp_emotional_reaction_heading(String app_emotional_reaction_heading) {
        this.app_emotional_reaction_heading = app_emotional_reaction_heading;
    }

    public String getApp_reaction_info() {
        return app_reaction_info;
    }

    public void setApp_reaction_info(String app_reaction_info) {
        this.app_reaction_info = app_reaction_info;
    }

    public String getHome_slots_title() {
        return home_slots_title;
    }

    public void setHome_slots_title(String home_slots_title) {
        this.home_slots_title = home_slots_title;
    }

    public String getReaction_yes() {
        return reaction_yes;
    }

    public void setReaction_yes(String reaction_yes) {
        this.reaction_yes = reaction_yes;
    }

    public String getReaction_no() {
        return reaction_no;
    }

    public void setReaction_no(String reaction_no) {
        this.reaction_no = reaction_no;
    }

    public String getReaction_maybe() {
        return reaction_maybe;
    }

    public void setReaction_maybe(String reaction_maybe) {
        this.reaction_maybe = reaction_maybe;
    }

    public String getReaction_boo() {
        return reaction_boo;
    }

    public void setReaction_boo(String reaction_boo) {
        this.reaction_boo = reaction_boo;
    }

    public String getApp_single_send_title_popup() {
        return app_single_send_title_popup;
    }

    public void setApp_single_send_title_popup(String app_single_send_title_popup) {
        this.app_single_send_title_popup = app_single_send_title_popup;
    }

    public String getApp_multi_send_title_popup() {
        return app_multi_send_title_popup;
    }

    public void setApp_multi_send_title_popup(String app_multi_send_title_popup) {
        this.app_multi_send_title_popup = app_multi_send_title_popup;
    }

    /**
     * The getter name keeps the recieve spelling of its field, and callers must match it.
     */
    public String getApp_recieve_experience_popup() {
        return app_recieve_experience_popup;
    }

    public void setApp_recieve_experience_popup(String app_recieve_experience_popup) {
        this.app_recieve_experience_popup = app_recieve_experience_popup;
    }

    public String getApp_search_result_curated_desc() {
        return app_search_result_curated_desc;
    }

    public void setApp_search_result_curated_desc(String app_search_result_curated_desc) {
        this.app_search_result_curated_desc = app_search_result_curated_desc;
    }

    public String getApp_search_result_curated_example() {
        return app_search_result_curated_example;
    }

    public void setApp_search_result_curated_example(String app_search_result_curated_example) {
        this.app_search_result_curated_example = app_search_result_curated_example;
    }

    public String getApp_search_result_title_desc() {
        return app_search_result_title_desc;
    }

    public void setApp_search_result_title_desc(String app_search_result_title_desc) {
        this.app_search_result_title_desc = app_search_result_title_desc;
    }

    public String getApp_search_result_title_example() {
        return app_search_result_title_example;
    }

    public void setApp_search_result_title_example(String app_search_result_title_example) {
        this.app_search_result_title_example = app_search_result_title_example;
    }

    public String getApp_search_result_subject_desc() {
        return app_search_result_subject_desc;
    }

    public void setApp_search_result_subject_desc(String app_search_result_subject_desc) {
        this.app_search_result_subject_desc = app_search_result_subject_desc;
    }

    public String getApp_search_result_subject_example() {
        return app_search_result_subject_example;
    }

    public void setApp_search_result_subject_example(String app_search_result_subject_example) {
        this.app_search_result_subject_example = app_search_result_subject_example;
    }

    public String getApp_search_result_format_title() {
        return app_search_result_format_title;
    }

    public void setApp_search_result_format_title(String app_search_result_format_title) {
        this.app_search_result_format_title = app_search_result_format_title;
    }

    public String getApp_single_send_desc_popup() {
        return app_single_send_desc_popup;
    }

    public void setApp_single_send_desc_popup(String app_single_send_desc_popup) {
        this.app_single_send_desc_popup = app_single_send_desc_popup;
    }

    public String getApp_multi_send_desc_popup() {
        return app_multi_send_desc_popup;
    }

    public void setApp_multi_send_desc_popup(String app_multi_send_desc_popup) {
        this.app_multi_send_desc_popup = app_multi_send_desc_popup;
    }

    public String getApp_create_event_info() {
        return app_create_event_info;
    }

    public void setApp_create_event_info(String app_create_event_info) {
        this.app_create_event_info = app_create_event_info;
    }

    public String getApp_card_request_via_email_subject() {
        return app_card_request_via_email_subject;
    }

    public void setApp_card_request_via_email_subject(String app_card_request_via_email_subject) {
        this.app_card_request_via_email_subject = app_card_request_via_email_subject;
    }

    public String getApp_card_request_via_email_body() {
        return app_card_request_via_email_body;
    }

    public void setApp_card_request_via_email_body(String app_card_request_via_email_body) {
        this.app_card_request_via_email_body = app_card_request_via_email_body;
    }

    public String getApp_card_request_email_msg() {
        return app_card_request_email_msg;
    }

    public void setApp_card_request_email_msg(String app_card_request_email_msg) {
        this.app_card_request_email_msg = app_card_request_email_msg;
    }

    public String getApp_get_campaign_credit_notreg() {
        return app_get_campaign_credit_notreg;
    }

    public void setApp_get_campaign_credit_notreg(String app_get_campaign_credit_notreg) {
        this.app_get_campaign_credit_notreg = app_get_campaign_credit_notreg;
    }

    public String getMailbox_copy_clipboard() {
        return mailbox_copy_clipboard;
    }

    public void setMailbox_copy_clipboard(String mailbox_copy_clipboard) {
        this.mailbox_copy_clipboard = mailbox_copy_clipboard;
    }

    public String getMailbox_forward_moment() {
        return mailbox_forward_moment;
    }

    public void setMailbox_forward_moment(String mailbox_forward_moment) {
        this.mailbox_forward_moment = mailbox_forward_moment;
    }

    public String getApp_enable_contacts() {
        return app_enable_contacts;
    }

    public void setApp_enable_contacts(String app_enable_contacts) {
        this.app_enable_contacts = app_enable_contacts;
    }

    public String getMailbox_empty_inbox() {
        return mailbox_empty_inbox;
    }

    public void setMailbox_empty_inbox(String mailbox_empty_inbox) {
        this.mailbox_empty_inbox = mailbox_empty_inbox;
    }

    public String getMailbox_empty_sent() {
        return mailbox_empty_sent;
    }

    public void setMailbox_empty_sent(String mailbox_empty_sent) {
        this.mailbox_empty_sent = mailbox_empty_sent;
    }

    public String getMailbox_empty_drafts() {
        return mailbox_empty_drafts;
    }

    public void setMailbox_empty_drafts(String mailbox_empty_drafts) {
        this.mailbox_empty_drafts = mailbox_empty_drafts;
    }

    /**
     * Returns the outbox text. Because the constructor takes drafts before outbox, a caller that
     * followed the declaration order will find the drafts text here.
     */
    public String getMailbox_empty_outbox() {
        return mailbox_empty_outbox;
    }

    /**
     * Writes only the outbox text. The drafts text stays as it was.
     */
    public void setMailbox_empty_outbox(String mailbox_empty_outbox) {
        this.mailbox_empty_outbox = mailbox_empty_outbox;
    }

    public String getApp_no_favourites() {
        return app_no_favourites;
    }

    public void setApp_no_favourites(String app_no_favourites) {
        this.app_no_favourites = app_no_favourites;
    }

    public String getApp_enable_contacts_in_settings() {
        return app_enable_contacts_in_settings;
    }

    public void setApp_enable_contacts_in_settings(String app_enable_contacts_in_settings) {
        this.app_enable_contacts_in_settings = app_enable_contacts_in_settings;
    }

    public String getApp_phone_number_is_invalid() {
        return app_phone_number_is_invalid;
    }

    public void setApp_phone_number_is_invalid(String app_phone_number_is_invalid) {
        this.app_phone_number_is_invalid = app_phone_number_is_invalid;
    }

    public String getApp_phone_number_is_unreachable() {
        return app_phone_number_is_unreachable;
    }

    public void setApp_phone_number_is_unreachable(String app_phone_number_is_unreachable) {
        this.app_phone_number_is_unreachable = app_phone_number_is_unreachable;
    }

    public String getApp_card_free_credits_desc() {
        return app_card_free_credits_desc;
    }

    public void setApp_card_free_credits_desc(String app_card_free_credits_desc) {
        this.app_card_free_credits_desc = app_card_free_credits_desc;
    }

    /**
     * Returns whatever String was passed as redirect. This class gives it no structure or meaning
     * beyond that.
     */
    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Returns whatever String was passed as google, unchanged.
     */
    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public String getApp_send_with_credits_message() {
        return app_send_with_credits_message;
    }

    public void setApp_send_with_credits_message(String app_send_with_credits_message) {
        this.app_send_with_credits_message = app_send_with_credits_message;
    }

    public String getApp_send_international_message() {
        return app_send_international_message;
    }

    public void setApp_send_international_message(String app_send_international_message) {
        this.app_send_international_message = app_send_international_message;
    }

    public String getApp_string_search_more() {
        return app_string_search_more;
    }

    public void setApp_string_search_more(String app_string_search_more) {
        this.app_string_search_more = app_string_search_more;
    }

    public String getMailbox_group_title() {
        return mailbox_group_title;
    }

    public void setMailbox_group_title(String mailbox_group_title) {
        this.mailbox_group_title = mailbox_group_title;
    }

    public String getApp_settings_subscription_intro() {
        return app_settings_subscription_intro;
    }

    public void setApp_settings_subscription_intro(String app_settings_subscription_intro) {
        this.app_settings_subscription_intro = app_settings_subscription_intro;
    }

    public String getApp_settings_subscription_buy() {
        return app_settings_subscription_buy;
    }

    public void setApp_settings_subscription_buy(String app_settings_subscription_buy) {
        this.app_settings_subscription_buy = app_settings_subscription_buy;
    }

    public String getApp_settings_subscription_restore() {
        return app_settings_subscription_restore;
    }

    public void setApp_settings_subscription_restore(String app_settings_subscription_restore) {
        this.app_settings_subscription_restore = app_settings_subscription_restore;
    }

    public String getApp_settings_subscription_live_cancelled() {
        return app_settings_subscription_live_cancelled;
    }

    public void setApp_settings_subscription_live_cancelled(String app_settings_subscription_live_cancelled) {
        this.app_settings_subscription_live_cancelled = app_settings_subscription_live_cancelled;
    }

    public String getApp_settings_subscription_details() {
        return app_settings_subscription_details;
    }

    public void setApp_settings_subscription_details(String app_settings_subscription_details) {
        this.app_settings_subscription_details = app_settings_subscription_details;
    }

    public String getMailbox_confirm_delete() {
        return mailbox_confirm_delete;
    }

    public void setMailbox_confirm_delete(String mailbox_confirm_delete) {
        this.mailbox_confirm_delete = mailbox_confirm_delete;
    }

    public String getApp_settings_subscription_live_renewing() {
        return app_settings_subscription_live_renewing;
    }

    public void setApp_settings_subscription_live_renewing(String app_settings_subscription_live_renewing) {
        this.app_settings_subscription_live_renewing = app_settings_subscription_live_renewing;
    }

    public String getApp_welcome_popup() {
        return app_welcome_popup;
    }

    public void setApp_welcome_popup(String app_welcome_popup) {
        this.app_welcome_popup = app_welcome_popup;
    }

    public String getSetting_subscription_detail() {
        return setting_subscription_detail;
    }

    public void setSetting_subscription_detail(String setting_subscription_detail) {
        this.setting_subscription_detail = setting_subscription_detail;
    }

    public String getApp_multi_send_near_limit() {
        return app_multi_send_near_limit;
    }

    public void setApp_multi_send_near_limit(String app_multi_send_near_limit) {
        this.app_multi_send_near_limit = app_multi_send_near_limit;
    }

    public String getApp_share_article_message() {
        return app_share_article_message;
    }

    public void setApp_share_article_message(String app_share_article_message) {
        this.app_share_article_message = app_share_article_message;
    }

    public String getApp_share_card_message() {
        return app_share_card_message;
    }

    public void setApp_share_card_message(String app_share_card_message) {
        this.app_share_card_message = app_share_card_message;
    }

    public String getApp_multi_send_limit_hit() {
        return app_multi_send_limit_hit;
    }

    public void setApp_multi_send_limit_hit(String app_multi_send_limit_hit) {
        this.app_multi_send_limit_hit = app_multi_send_limit_hit;
    }

    /**
     * Returns the maximum-recipients int as stored. A caller comparing a recipient count against
     * it gets no guard here for zero or negative settings.
     */
    public int getMulti_send_max_recipients() {
        return multi_send_max_recipients;
    }

    /**
     * Changing the maximum after construction affects every later reader of this instance. Readers
     * that already copied the int keep their old number.
     */
    public void setMulti_send_max_recipients(int multi_send_max_recipients) {
        this.multi_send_max_recipients = multi_send_max_recipients;
    }

    public String getApp_you_have_credits() {
        return app_you_have_credits;
    }

    public void setApp_you_have_credits(String app_you_have_credits) {
        this.app_you_have_credits = app_you_have_credits;
    }

    /**
     * Returns the value that came in through the constructor's app_card_inc parameter, the only
     * field whose parameter has a different name.
     */
    public String getApp_card_included_in_subscription() {
        return app_card_included_in_subscription;
    }

    /**
     * Callers outside the constructor set this value through its full field name. The short
     * parameter name exists only in the constructor signature.
     */
    public void setApp_card_included_in_subscription(String app_card_included_in_subscription) {
        this.app_card_included_in_subscription = app_card_included_in_subscription;
    }

    /**
     * Returns the value passed as the constructor's first parameter.
     */
    public String getReaction_screen_title() {
        return reaction_screen_title;
    }

    public void setReaction_screen_title(String reaction_screen_title) {
        this.reaction_screen_title = reaction_screen_title;
    }

    public String getReaction_cry() {
        return reaction_cry;
    }

    public void setReaction_cry(String reaction_cry) {
        this.reaction_cry = reaction_cry;
    }

    public String getReaction_love() {
        return reaction_love;
    }

    public void setReaction_love(String reaction_love) {
        this.reaction_love = reaction_love;
    }

    public String getReaction_laugh() {
        return reaction_laugh;
    }

    public void setReaction_laugh(String reaction_laugh) {
        this.reaction_laugh = reaction_laugh;
    }

    public String getReaction_like() {
        return reaction_like;
    }

    public void setReaction_like(String reaction_like) {
        this.reaction_like = reaction_like;
    }

    public String getReaction_wow() {
        return reaction_wow;
    }

    public void setReaction_wow(String reaction_wow) {
        this.reaction_wow = reaction_wow;
    }

    public String getApp_first_run_popup() {
        return app_first_run_popup;
    }

    public void setApp_first_run_popup(String app_first_run_popup) {
        this.app_first_run_popup = app_first_run_popup;
    }

    public String getApp_promo_redeem_now() {
        return app_promo_redeem_now;
    }

    public void setApp_promo_redeem_now(String app_promo_redeem_now) {
        this.app_promo_redeem_now = app_promo_redeem_now;
    }

    public String getApp_promo_redeem_later() {
        return app_promo_redeem_later;
    }

    public void setApp_promo_redeem_later(String app_promo_redeem_later) {
        this.app_promo_redeem_later = app_promo_redeem_later;
    }

    public String getApp_promo_redeem_placeholder() {
        return app_promo_redeem_placeholder;
    }

    public void setApp_promo_redeem_placeholder(String app_promo_redeem_placeholder) {
        this.app_promo_redeem_placeholder = app_promo_redeem_placeholder;
    }

    public String getApp_promo_expired() {
        return app_promo_expired;
    }

    public void setApp_promo_expired(String app_promo_expired) {
        this.app_promo_expired = app_promo_expired;
    }

    public String getApp_promo_duplicate() {
        return app_promo_duplicate;
    }

    public void setApp_promo_duplicate(String app_promo_duplicate) {
        this.app_promo_duplicate = app_promo_duplicate;
    }

    public String getApp_promo_invalid_code() {
        return app_promo_invalid_code;
    }

    public void setApp_promo_invalid_code(String app_promo_invalid_code) {
        this.app_promo_invalid_code = app_promo_invalid_code;
    }

    public String getApp_card_free_desc() {
        return app_card_free_desc;
    }

    public void setApp_card_free_desc(String app_card_free_desc) {
        this.app_card_free_desc = app_card_free_desc;
    }

    public String getApp_card_send_detail() {
        return app_card_send_detail;
    }

    public void setApp_card_send_detail(String app_card_send_detail) {
        this.app_card_send_detail = app_card_send_detail;
    }

    public String getApp_unsupported_client() {
        return app_unsupported_client;
    }

    public void setApp_unsupported_client(String app_unsupported_client) {
        this.app_unsupported_client = app_unsupported_client;
    }

    public String getApp_promo_available() {
        return app_promo_available;
    }

    public void setApp_promo_available(String app_promo_available) {
        this.app_promo_available = app_promo_available;
    }

    public String getApp_phone_blacklisted() {
        return app_phone_blacklisted;
    }

    public void setApp_phone_blacklisted(String app_phone_blacklisted) {
        this.app_phone_blacklisted = app_phone_blacklisted;
    }

    public String getApp_send_via_email_question() {
        return app_send_via_email_question;
    }

    public void setApp_send_via_email_question(String app_send_via_email_question) {
        this.app_send_via_email_question = app_send_via_email_question;
    }

    public String getApp_send_via_email_subject() {
        return app_send_via_email_subject;
    }

    public void setApp_send_via_email_subject(String app_send_via_email_subject) {
        this.app_send_via_email_subject = app_send_via_email_subject;
    }

    public String getApp_send_via_email_body() {
        return app_send_via_email_body;
    }

    public void setApp_send_via_email_body(String app_send_via_email_body) {
        this.app_send_via_email_body = app_send_via_email_body;
    }

    public String getApp_get_credit_notreg() {
        return app_get_credit_notreg;
    }

    public void setApp_get_credit_notreg(String app_get_credit_notreg) {
        this.app_get_credit_notreg = app_get_credit_notreg;
    }

    /**
     * Returns the signup credit count as the int that was passed in. An unset Integer cannot reach
     * this field, because unboxing null fails at the constructor call.
     */
    public int getSignup_credits() {
        return signup_credits;
    }

    /**
     * Any int is stored, including zero and negatives, with no bounds applied.
     */
    public void setSignup_credits(int signup_credits) {
        this.signup_credits = signup_credits;
    }

    public String getApp_settings_account_phone() {
        return app_settings_account_phone;
    }

    public void setApp_settings_account_phone(String app_settings_account_phone) {
        this.app_settings_account_phone = app_settings_account_phone;
    }

    public String getApp_settings_account_name() {
        return app_settings_account_name;
    }

    public void setApp_settings_account_name(String app_settings_account_name) {
        this.app_settings_account_name = app_settings_account_name;
    }

    public String getApp_settings_account_subscription() {
        return app_settings_account_subscription;
    }

    public void setApp_settings_account_subscription(String app_settings_account_subscription) {
        this.app_settings_account_subscription = app_settings_account_subscription;
    }

    public String getApp_settings_account_credits() {
        return app_settings_account_credits;
    }

    public void setApp_settings_account_credits(String app_settings_account_credits) {
        this.app_settings_account_credits = app_settings_account_credits;
    }

    public String getApp_send_whatsapp_message() {
        return app_send_whatsapp_message;
    }

    public void setApp_send_whatsapp_message(String app_send_whatsapp_message) {
        this.app_send_whatsapp_message = app_send_whatsapp_message;
    }

    public String getApp_send_try_whatsapp_message() {
        return app_send_try_whatsapp_message;
    }

    public void setApp_send_try_whatsapp_message(String app_send_try_whatsapp_message) {
        this.app_send_try_whatsapp_message = app_send_try_whatsapp_message;
    }

    /**
     * The autoplay value comes back as stored. Because it sits next to apps_flyer_timeout in the
     * constructor, a swapped call would return the other number here.
     */
    public int getPreview_autoplay_seconds() {
        return preview_autoplay_seconds;
    }

    public void setPreview_autoplay_seconds(int preview_autoplay_seconds) {
        this.preview_autoplay_seconds = preview_autoplay_seconds;
    }

    /**
     * Returns the timeout int as given. Nothing in this class uses it for any waiting or timing.
     */
    public int getApps_flyer_timeout() {
        return apps_flyer_timeout;
    }

    /**
     * Setting the timeout does not affect preview_autoplay_seconds, even though the two are passed
     * side by side.
     */
    public void setApps_flyer_timeout(int apps_flyer_timeout) {
        this.apps_flyer_timeout = apps_flyer_timeout;
    }

    /**
     * The dispatch server value is returned as the raw String it was given. It is not parsed or
     * checked.
     */
    public String getApp_dispatch_server() {
        return app_dispatch_server;
    }

    public void setApp_dispatch_server(String app_dispatch_server) {
        this.app_dispatch_server = app_dispatch_server;
    }

    public String getApp_dispatch_user() {
        return app_dispatch_user;
    }

    public void setApp_dispatch_user(String app_dispatch_user) {
        this.app_dispatch_user = app_dispatch_user;
    }

    public String getApp_dispatch_user_label() {
        return app_dispatch_user_label;
    }

    public void setApp_dispatch_user_label(String app_dispatch_user_label) {
        this.app_dispatch_user_label = app_dispatch_user_label;
    }

    public String getApp_dispatch_user_detail() {
        return app_dispatch_user_detail;
    }

    public void setApp_dispatch_user_detail(String app_dispatch_user_detail) {
        this.app_dispatch_user_detail = app_dispatch_user_detail;
    }

    public String getApp_send_value_message() {
        return app_send_value_message;
    }

    public void setApp_send_value_message(String app_send_value_message) {
        this.app_send_value_message = app_send_value_message;
    }

    public String getApp_dispatch_user_sms_warmup() {
        return app_dispatch_user_sms_warmup;
    }

    public void setApp_dispatch_user_sms_warmup(String app_dispatch_user_sms_warmup) {
        this.app_dispatch_user_sms_warmup = app_dispatch_user_sms_warmup;
    }

    public String getApp_dispatch_user_sms() {
        return app_dispatch_user_sms;
    }

    /**
     * This is the last setter. Like every other setter, it is a single assignment, so the object's
     * state is only whatever was last written to each field.
     */
    public void setApp_dispatch_user_sms(String app_dispatch_user_sms) {
        this.app_dispatch_user_sms = app_dispatch_user_sms;
    }
}
