// Stands in for the app's backend: the in-memory state that every endpoint of BackendServer reads and writes.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendState {

    public static class User {
        public String uid, phone = "", countryCode = "", name = "", email = "", locale = "en_US";
        public String username, password, pushToken, campaignUid;
        public int freeSends, totalSingleSends, totalMultiSends;
        /** Seconds since 2001-01-01 UTC, or null without a subscription. */
        public Long subscriptionEnd;
        public boolean willRenew, termsAccepted, logUserActions, emailSendingEnabled = true;
        public final List<String> promosRedeemed = new ArrayList<>();
        /** People this user sent to or grouped, by phone. */
        public final Map<String, Contact> contacts = new LinkedHashMap<>();
        public final Set<Integer> ratedCards = new LinkedHashSet<>();
        public final Set<Integer> ratedArticles = new LinkedHashSet<>();
        /** History, newest first. */
        public final LinkedList<Integer> viewedCards = new LinkedList<>();
        public final LinkedList<Integer> usedCards = new LinkedList<>();
        public final LinkedList<String> keywords = new LinkedList<>();
        /** Sent card uids this user hid from their own lists. */
        public final Set<String> hiddenCards = new LinkedHashSet<>();
    }

    public static class Contact {
        public int id;
        public String name, phone;

        public Contact(int id, String name, String phone) {
            this.id = id;
            this.name = name;
            this.phone = phone;
        }
    }

    public static class Group {
        public int id;
        public String ownerUid, name;
        public final List<Contact> members = new ArrayList<>();
    }

    public static class Event {
        public int id;
        public String ownerUid, name, date, alarmDate, alarmTime;
        public boolean annual;
        public final List<Integer> cards = new ArrayList<>();
    }

    public static class Draft {
        public String uid, ownerUid, message, cardImg, cardTitle;
        public int cardId;
        public long created;
    }

    public static class SentCard {
        public String uid, groupUid, url, message;
        public int cardId;
        /** senderUid is null for a guest quick send, which has senderEmail instead. */
        public String senderUid, senderName, senderPhone, senderEmail;
        /** recipient is a phone number, or an email address for delivery method 30; "" for a quick send. */
        public String recipient = "", recipientName;
        /** 0 in-app by phone, 10 sms, 30 email, 40 whatsapp. */
        public int deliveryMethod;
        /** 1-3 sent, 4 delivered. */
        public int deliveryStatus;
        /** Seconds since 2001-01-01 UTC; firstOpened is 0 until someone other than the sender opens it. */
        public long created, firstOpened;
        public int reaction;
    }

    /** A code sent by SMS or email and not yet used. */
    public static class PendingCode {
        public String code, purpose, uid, campaignUid;
    }

    public static class Telemetry {
        public String authToken, deviceId, notificationType, type;
        public long time;
    }

    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    public final Map<String, User> usersByToken = new HashMap<>();
    public final Map<String, User> usersByUsername = new HashMap<>();
    /** Pending SMS codes by phone ("login", "register" or "update_phone"). */
    public final Map<String, PendingCode> smsCodes = new HashMap<>();
    /** Pending email codes by address. */
    public final Map<String, PendingCode> emailCodes = new HashMap<>();
    /** Every code sent, kept after use: phone or email to the last code. */
    public final Map<String, String> lastSms = new HashMap<>();
    public final Map<String, String> lastEmail = new HashMap<>();
    public final Map<String, Draft> drafts = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Event> events = new LinkedHashMap<>();
    /** In the order sent. */
    public final Map<String, SentCard> sentCards = new LinkedHashMap<>();
    public final List<String> missedSearches = new ArrayList<>();
    public final List<Telemetry> telemetry = new ArrayList<>();
    public int nextId = 1;
    /** Requests from a client_api_v below this are refused with error 7 (update the app). */
    public int minClientApi;

    public synchronized String lastCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized String lastEmailCode(String email) {
        return lastEmail.get(email);
    }
}
