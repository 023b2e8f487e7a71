// Stands in for the app's backend: a JDK HTTP server that answers every endpoint the app calls from BackendState and the Catalogue.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import backend.BackendState.Contact;
import backend.BackendState.Draft;
import backend.BackendState.Event;
import backend.BackendState.Group;
import backend.BackendState.PendingCode;
import backend.BackendState.SentCard;
import backend.BackendState.Telemetry;
import backend.BackendState.User;

public class BackendServer {

    interface Handler {
        JsonObject handle(JsonObject body);
    }

    /** Answered as HTTP 200 with {"error_code": code}, the only error form the app reads. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int NOT_SIGNED_IN = 1, BAD_TOKEN = 2, EXISTS = 3, NOT_FOUND = 4, EXPIRED = 5, WRONG_CODE = 6,
            UNSUPPORTED_CLIENT = 7, BAD_REQUEST = 8, QUOTA = 9, NO_CREDIT = 10, UNVERIFIABLE = 11, BAD_CAMPAIGN = 15;
    static final long EPOCH_2001 = 978307200000L;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    public final BackendState state = new BackendState();
    public final Catalogue catalogue;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        catalogue = new Catalogue(base);
        routes.put("boot", this::boot);
        routes.put("core/config", this::config);
        routes.put("core/calendar", this::publicCalendar);
        routes.put("auth/phone_start", this::phoneStart);
        routes.put("auth/reg/phone_start", this::regPhoneStart);
        routes.put("auth/phone_finish", this::phoneFinish);
        routes.put("auth/reg/phone_finish", this::regPhoneFinish);
        routes.put("auth/username", this::usernameLogin);
        routes.put("auth/reg/username", this::usernameRegister);
        routes.put("auth/facebook", this::facebook);
        routes.put("auth/logout", this::logout);
        routes.put("user/push_token", this::pushToken);
        routes.put("user/profile", this::profile);
        routes.put("user/profile/update", this::profileUpdate);
        routes.put("user/profile/update_phone_start", this::updatePhoneStart);
        routes.put("user/profile/update_phone_finish", this::updatePhoneFinish);
        routes.put("user/profile/update_email_start", this::updateEmailStart);
        routes.put("user/profile/verify_email", this::verifyEmail);
        routes.put("user/subscription/new", this::subscription);
        routes.put("user/redeem_promo", this::redeemPromo);
        routes.put("user/rate_card", this::rateCard);
        routes.put("user/rate_article", this::rateArticle);
        routes.put("user/rated_items", this::ratedItems);
        routes.put("user/history", this::history);
        routes.put("user/view_card", this::viewCard);
        routes.put("user/calendar", this::calendar);
        routes.put("user/calendar/event", this::saveEvent);
        routes.put("user/calendar/event/delete", this::deleteEvent);
        routes.put("user/calendar/event/cards/add", this::addEventCard);
        routes.put("user/calendar/event/cards/remove", this::removeEventCard);
        routes.put("user/new_contact_group", this::newGroup);
        routes.put("user/edit_contact_group", this::editGroup);
        routes.put("user/delete_contact_group", this::deleteGroup);
        routes.put("browse/list", this::list);
        routes.put("browse/search", b -> search(b, false));
        routes.put("browse/search_exact", b -> search(b, true));
        routes.put("browse/search/no_keywords", this::noKeywords);
        routes.put("browse/property", this::property);
        routes.put("browse/card_preview", this::cardPreview);
        routes.put("browse/card_data", this::cardData);
        routes.put("cache/v1/browse/card_preview", this::cachedCard);
        routes.put("mailbox/read_card", this::readCard);
        routes.put("mailbox/send_card", this::sendCard);
        routes.put("mailbox/create_card", this::createCard);
        routes.put("mailbox/multi_send_card", this::multiSend);
        routes.put("mailbox/save_draft", this::saveDraft);
        routes.put("mailbox/discard_draft", this::discardDraft);
        routes.put("mailbox/hide_card", this::hideCard);
        routes.put("mailbox/react_to_card", this::reactToCard);
        routes.put("public/quick_send", this::quickSend);
        routes.put("v2/mailbox/received", this::received);
        routes.put("v2/mailbox/sent", this::sent);
        routes.put("v2/mailbox/drafts", this::draftsPage);
        routes.put("v2/mailbox/to_recipient", this::toRecipient);
        routes.put("v2/mailbox/check", this::check);
        routes.put("notify/open_send_browse", this::telemetry);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on localhost; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://localhost:port/ ; the app's SERVER_URL is url() + "api/". */
    public String url() {
        return base + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone number. */
    public String lastCode(String phone) {
        return state.lastCode(normPhone(phone, ""));
    }

    /** The last email code sent to this address. */
    public String lastEmailCode(String email) {
        return state.lastEmailCode(email.trim().toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement at " + server.url() + "api/ (also dev/api/, api/v2/): "
                + server.routes.size() + " endpoints; card cache " + server.url() + "cache, images "
                + server.url() + "img/, pages " + server.url() + "page/");
    }

    // ---- transport ----------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = null;
            JsonObject body = null;
            if (path.startsWith("/api/"))
                key = path.substring(5);
            else if (path.startsWith("/dev/api/"))
                key = path.substring(9);
            else if (path.equals("/notify/open_send_browse"))
                key = path.substring(1);
            else if (path.startsWith("/cache/v1/browse/card_preview/")) {
                String[] ids = path.substring(30).split("/");
                key = "cache/v1/browse/card_preview";
                body = obj("card_id", ids[0], "revision", ids.length > 1 ? ids[1] : "");
            }
            Handler handler = key == null ? null : routes.get(key);
            String html = path.startsWith("/page/") ? page(path.substring(6), ex.getRequestURI().getQuery())
                    : path.startsWith("/share/") ? share(path.substring(7), ex.getRequestURI().getQuery()) : null;
            if (handler != null) {
                JsonObject reply = call(key, handler, body != null ? body : readBody(ex.getRequestBody()));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
            } else if (path.startsWith("/img/") && path.endsWith(".png"))
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            else if (path.startsWith("/sfx/") && path.endsWith(".wav"))
                send(ex, 200, "audio/wav", silence());
            else if (html != null)
                send(ex, 200, "text/html; charset=utf-8", html);
            else
                send(ex, 404, "text/plain", "not found: " + path);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(String key, Handler handler, JsonObject body) {
        if (body == null)
            return error(key, BAD_REQUEST, "the body is not JSON");
        synchronized (state) {
            JsonElement api = body.get("client_api_v");
            if (api != null && api.getAsInt() < state.minClientApi)
                return error(key, UNSUPPORTED_CLIENT, "this client is too old");
            try {
                return handler.handle(body);
            } catch (Fail f) {
                return error(key, f.code, f.getMessage());
            } catch (RuntimeException e) {
                System.err.println("backend: " + key + ": " + e);
                return error(key, BAD_REQUEST, String.valueOf(e.getMessage()));
            }
        }
    }

    private static JsonObject error(String key, int code, String message) {
        JsonObject reply = obj("error_code", code);
        // ReactToCardTask only recognises an error by this key.
        if (key.equals("mailbox/react_to_card"))
            reply.addProperty("rest_error", message);
        return reply;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty())
            return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- JSON helpers -------------------------------------------------------------------------

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonElement)
            return (JsonElement) v;
        if (v instanceof Boolean)
            return new JsonPrimitive((Boolean) v);
        if (v instanceof Number)
            return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v)
                a.add(json(item));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String optStr(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject b, String key) {
        String s = optStr(b, key);
        if (s == null)
            throw new Fail(BAD_REQUEST, "missing " + key);
        return s;
    }

    static int num(JsonObject b, String key) {
        try {
            return Integer.parseInt(str(b, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, key + " is not a number");
        }
    }

    static boolean flag(JsonObject b, String key) {
        String s = optStr(b, key);
        return s != null && Boolean.parseBoolean(s);
    }

    static JsonArray array(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Replaces each "%s" in turn, as the app's templates expect. */
    static String fill(String template, String... values) {
        for (String v : values) {
            int at = template.indexOf("%s");
            if (at < 0)
                break;
            template = template.substring(0, at) + v + template.substring(at + 2);
        }
        return template;
    }

    static <T> List<T> newestFirst(Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    static <T> void remember(LinkedList<T> list, T item) {
        list.remove(item);
        list.addFirst(item);
        while (list.size() > 20)
            list.removeLast();
    }

    /** Seconds since 2001-01-01 UTC, the app's timestamp unit. */
    static long now() {
        return (System.currentTimeMillis() - EPOCH_2001) / 1000;
    }

    static String normPhone(String raw, String countryCode) {
        String p = raw == null ? "" : raw.replaceAll("[^0-9+]", "");
        if (p.startsWith("00"))
            p = "+" + p.substring(2);
        if (!p.isEmpty() && !p.startsWith("+") && countryCode != null && !countryCode.isEmpty())
            p = "+" + countryCode.replaceAll("[^0-9]", "") + (p.startsWith("0") ? p.substring(1) : p);
        return p;
    }

    static boolean validPhone(String phone) {
        return phone.matches("\\+[1-9][0-9]{6,14}");
    }

    /** The phone_start reply for a number that can't take an SMS (malformed, or a landline), else null. */
    static JsonObject unreachable(String phone) {
        if (!validPhone(phone))
            return obj("sms_sent", false, "valid", false, "reachable", false);
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            if (util.getNumberType(util.parse(phone, "")) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE)
                return obj("sms_sent", false, "valid", true, "reachable", false);
        } catch (NumberParseException e) {
            return obj("sms_sent", false, "valid", false, "reachable", false);
        }
        return null;
    }

    static String email(String raw) {
        String e = raw.trim().toLowerCase(Locale.ROOT);
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Fail(BAD_REQUEST, "not an email address: " + raw);
        return e;
    }

    // ---- users and sessions -------------------------------------------------------------------

    /** The signed-in user, or null without a token; an unknown token signs the app out (code 2). */
    private User optUser(JsonObject b) {
        String token = optStr(b, "token");
        if (token == null || token.isEmpty())
            return null;
        User u = state.usersByToken.get(token);
        if (u == null)
            throw new Fail(BAD_TOKEN, "unknown token");
        return u;
    }

    private User user(JsonObject b) {
        User u = optUser(b);
        if (u == null)
            throw new Fail(NOT_SIGNED_IN, "sign in first");
        return u;
    }

    private User newUser(String name, String email, String campaign) {
        User u = new User();
        u.uid = "u" + state.nextId++;
        u.name = name == null ? "" : name.trim();
        if (email != null && !email.trim().isEmpty() && emailOwner(email(email)) == null)
            u.email = email(email);
        u.freeSends = catalogue.constant("signup_credits");
        if (campaign != null) {
            u.campaignUid = campaign;
            u.freeSends += catalogue.root.getAsJsonObject("campaigns").getAsJsonObject(campaign).get("credits").getAsInt();
        }
        return u;
    }

    private User emailOwner(String email) {
        for (User u : state.usersByPhone.values())
            if (u.email.equals(email))
                return u;
        for (User u : state.usersByUsername.values())
            if (u.email.equals(email))
                return u;
        return null;
    }

    private JsonObject signedIn(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes)
            token.append(String.format("%02x", x));
        state.usersByToken.put(token.toString(), u);
        JsonObject profile = profileJson(u);
        profile.add("contact_groups", groupsJson(u));
        return obj("token", token.toString(), "promos_available", promosAvailable(u), "profile", profile);
    }

    private JsonObject profileJson(User u) {
        JsonObject p = obj("display_name", u.name, "locale", u.locale, "uid", u.uid, "phone_number", u.phone,
                "email", u.email, "free_sends", u.freeSends, "total_multi_sends", u.totalMultiSends,
                "total_single_sends", u.totalSingleSends, "terms_accepted", u.termsAccepted,
                "log_user_actions", u.logUserActions, "email_sending_enabled", u.emailSendingEnabled);
        if (u.subscriptionEnd != null)
            p.add("subscription", obj("end_date", u.subscriptionEnd, "will_renew", u.willRenew));
        return p;
    }

    private boolean subscribed(User u) {
        return u.subscriptionEnd != null && u.subscriptionEnd >= now();
    }

    private boolean promosAvailable(User u) {
        for (Map.Entry<String, JsonElement> p : catalogue.root.getAsJsonObject("promos").entrySet())
            if (!u.promosRedeemed.contains(p.getKey()) && !expired(p.getValue().getAsJsonObject()))
                return true;
        return false;
    }

    private static boolean expired(JsonObject promo) {
        return LocalDate.parse(promo.get("expires").getAsString()).isBefore(LocalDate.now());
    }

    private String campaign(JsonObject b) {
        String c = optStr(b, "campaign_uid");
        if (c == null || c.trim().isEmpty())
            return null;
        if (!catalogue.root.getAsJsonObject("campaigns").has(c.trim()))
            throw new Fail(BAD_CAMPAIGN, "unknown campaign " + c);
        return c.trim();
    }

    /**
     * In this stub the code is only printed and stored for lastCode, whereas the app's backend
     * texts it to the phone.
     */
    private void sendSms(String phone, String purpose, String uid, String campaign) {
        PendingCode p = new PendingCode();
        p.code = String.format("%04d", random.nextInt(10000));
        p.purpose = purpose;
        p.uid = uid;
        p.campaignUid = campaign;
        state.smsCodes.put(phone, p);
        state.lastSms.put(phone, p.code);
        System.out.println("SMS to " + phone + ": " + p.code);
    }

    /** Uses up the pending code for this phone or address: none gives 5, a wrong one 6. */
    private PendingCode takeCode(Map<String, PendingCode> codes, String to, String code, String uid) {
        PendingCode p = codes.get(to);
        if (p == null || !Objects.equals(p.uid, uid))
            throw new Fail(EXPIRED, "no code pending for " + to);
        if (!p.code.equals(code.trim()))
            throw new Fail(WRONG_CODE, "wrong code");
        codes.remove(to);
        return p;
    }

    // ---- boot, config, public calendar --------------------------------------------------------

    private JsonObject boot(JsonObject b) {
        return obj("api_cache", base + "/cache", "welcome_url", base + "/page/welcome",
                "campaigns", catalogue.root.get("campaigns"));
    }

    /** The token is not checked: ConfigTask ignores error codes, so an error would only lose the config. */
    private JsonObject config(JsonObject b) {
        int version = catalogue.config.get("server_cache_version").getAsInt();
        String have = optStr(b, "client_cache_version");
        if (have == null || Integer.parseInt(have) < version)
            return catalogue.config;
        return obj("server_cache_version", version, "up_to_date", true);
    }

    private JsonObject publicCalendar(JsonObject b) {
        User u = optUser(b);
        String country = "default";
        JsonObject byCountry = catalogue.publicEvents;
        JsonObject dialCodes = catalogue.root.getAsJsonObject("dial_codes");
        for (String code : new String[]{optStr(b, "country_code"), u == null ? null : u.countryCode}) {
            String k = code == null ? "" : code.replace("+", "").trim().toUpperCase(Locale.ROOT);
            if (!k.isEmpty() && byCountry.has(k)) {
                country = k;
                break;
            }
            if (dialCodes.has(k)) {
                country = dialCodes.get(k).getAsString();
                break;
            }
        }
        List<JsonObject> events = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonElement e : byCountry.getAsJsonArray(country)) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            String[] md = event.get("date").getAsString().split("/");
            LocalDate date = LocalDate.of(today.getYear(), Integer.parseInt(md[0]), Integer.parseInt(md[1]));
            if (date.isBefore(today))
                date = date.plusYears(1);
            event.addProperty("date", date.format(DAY));
            events.add(event);
        }
        events.sort((x, y) -> x.get("date").getAsString().compareTo(y.get("date").getAsString()));
        return obj("events", events);
    }

    // ---- auth ---------------------------------------------------------------------------------

    private JsonObject phoneStart(JsonObject b) {
        String phone = normPhone(str(b, "phone_number"), "");
        JsonObject refused = unreachable(phone);
        if (refused != null)
            return refused;
        if (state.usersByPhone.containsKey(phone))
            sendSms(phone, "login", null, null);
        else {
            // A resend during registration comes here; any other unknown phone goes to sign-up.
            PendingCode pending = state.smsCodes.get(phone);
            if (pending == null || !pending.purpose.equals("register"))
                throw new Fail(NOT_FOUND, "no account for " + phone);
            sendSms(phone, "register", null, pending.campaignUid);
        }
        return obj("sms_sent", true);
    }

    private JsonObject regPhoneStart(JsonObject b) {
        String phone = normPhone(str(b, "phone_number"), "");
        JsonObject refused = unreachable(phone);
        if (refused != null)
            return refused;
        if (state.usersByPhone.containsKey(phone))
            throw new Fail(EXISTS, phone + " already has an account");
        sendSms(phone, "register", null, campaign(b));
        return obj("sms_sent", true);
    }

    private JsonObject phoneFinish(JsonObject b) {
        String phone = normPhone(str(b, "phone_number"), "");
        User u = state.usersByPhone.get(phone);
        if (u == null)
            throw new Fail(NOT_FOUND, "no account for " + phone);
        takeCode(state.smsCodes, phone, str(b, "code"), null);
        return signedIn(u);
    }

    private JsonObject regPhoneFinish(JsonObject b) {
        String phone = normPhone(str(b, "phone_number"), "");
        if (state.usersByPhone.containsKey(phone))
            throw new Fail(EXISTS, phone + " already has an account");
        String campaign = campaign(b);
        PendingCode p = takeCode(state.smsCodes, phone, str(b, "code"), null);
        User u = newUser(optStr(b, "display_name"), optStr(b, "email"), campaign != null ? campaign : p.campaignUid);
        u.phone = phone;
        String cc = optStr(b, "country_code");
        u.countryCode = cc == null ? "" : "+" + cc.replaceAll("[^0-9]", "");
        JsonElement iso = catalogue.root.getAsJsonObject("dial_codes").get(u.countryCode.replace("+", ""));
        u.locale = "en_" + (iso == null ? "US" : iso.getAsString());
        state.usersByPhone.put(phone, u);
        return signedIn(u);
    }

    private JsonObject usernameLogin(JsonObject b) {
        User u = state.usersByUsername.get(str(b, "username").trim().toLowerCase(Locale.ROOT));
        if (u == null || !u.password.equals(str(b, "password")))
            throw new Fail(NOT_FOUND, "wrong username or password");
        return signedIn(u);
    }

    private JsonObject usernameRegister(JsonObject b) {
        String username = str(b, "username").trim().toLowerCase(Locale.ROOT);
        String password = str(b, "password");
        if (username.isEmpty() || password.isEmpty())
            throw new Fail(BAD_REQUEST, "username and password are required");
        if (state.usersByUsername.containsKey(username))
            throw new Fail(EXISTS, "username taken");
        User u = newUser(optStr(b, "display_name"), optStr(b, "email"), null);
        u.username = username;
        u.password = password;
        state.usersByUsername.put(username, u);
        return signedIn(u);
    }

    /**
     * Every Facebook sign-in is refused here with code 11, whereas the app's backend signs the
     * user in from a valid Facebook token.
     */
    private JsonObject facebook(JsonObject b) {
        str(b, "fb_access_token");
        throw new Fail(UNVERIFIABLE, "Facebook tokens cannot be checked here");
    }

    private JsonObject logout(JsonObject b) {
        User u = user(b);
        state.usersByToken.remove(str(b, "token"));
        return obj("signed_out", u.uid, "sessions_left", Collections.frequency(state.usersByToken.values(), u));
    }

    // ---- profile and account ------------------------------------------------------------------

    private JsonObject pushToken(JsonObject b) {
        User u = optUser(b);
        if (u != null)
            u.pushToken = optStr(b, "push_token");
        return obj("stored", u != null);
    }

    private JsonObject profile(JsonObject b) {
        User u = user(b);
        JsonObject reply = obj("profile", profileJson(u), "contact_groups", groupsJson(u));
        if (flag(b, "include_contacts")) {
            JsonArray contacts = new JsonArray();
            for (Contact c : u.contacts.values())
                contacts.add(obj("id", c.id, "name", c.name, "phone", c.phone, "registered", state.usersByPhone.containsKey(c.phone)));
            reply.add("contacts", contacts);
        }
        return reply;
    }

    private JsonObject profileUpdate(JsonObject b) {
        User u = user(b);
        String name = optStr(b, "display_name");
        if (name != null) {
            if (name.trim().isEmpty())
                throw new Fail(BAD_REQUEST, "empty name");
            u.name = name.trim();
        }
        if (optStr(b, "email") != null) {
            String email = email(str(b, "email"));
            User owner = emailOwner(email);
            if (owner != null && owner != u)
                throw new Fail(EXISTS, "email taken");
            u.email = email;
        }
        if (flag(b, "terms_accepted"))
            u.termsAccepted = true;
        return obj("profile", profileJson(u));
    }

    private JsonObject updatePhoneStart(JsonObject b) {
        User u = user(b);
        String phone = normPhone(str(b, "phone_number"), u.countryCode);
        if (!validPhone(phone))
            return obj("sms_sent", false, "can_retry", true);
        if (state.usersByPhone.containsKey(phone))
            throw new Fail(EXISTS, phone + " is already on Weavy");
        sendSms(phone, "update_phone", u.uid, null);
        return obj("sms_sent", true, "can_retry", true);
    }

    private JsonObject updatePhoneFinish(JsonObject b) {
        User u = user(b);
        String phone = normPhone(str(b, "phone_number"), u.countryCode);
        takeCode(state.smsCodes, phone, str(b, "code"), u.uid);
        if (state.usersByPhone.containsKey(phone))
            throw new Fail(EXISTS, phone + " is already on Weavy");
        state.usersByPhone.remove(u.phone);
        u.phone = phone;
        state.usersByPhone.put(phone, u);
        return obj("profile", profileJson(u));
    }

    private JsonObject updateEmailStart(JsonObject b) {
        User u = user(b);
        String email = email(str(b, "email"));
        User owner = emailOwner(email);
        if (owner != null && owner != u)
            throw new Fail(EXISTS, "email taken");
        PendingCode p = new PendingCode();
        p.code = String.format("%04d", random.nextInt(10000));
        p.purpose = "email";
        p.uid = u.uid;
        state.emailCodes.put(email, p);
        state.lastEmail.put(email, p.code);
        System.out.println("Email to " + email + ": " + p.code);
        return obj("email", email, "code_sent", true);
    }

    private JsonObject verifyEmail(JsonObject b) {
        User u = user(b);
        String email = email(str(b, "email"));
        takeCode(state.emailCodes, email, str(b, "code"), u.uid);
        User owner = emailOwner(email);
        if (owner != null && owner != u)
            throw new Fail(EXISTS, "email taken");
        u.email = email;
        return obj("email", email, "profile", profileJson(u));
    }

    /**
     * No purchase receipt is ever accepted here (code 11), so no subscription can start, whereas
     * the app's backend checks receipts to start one.
     */
    private JsonObject subscription(JsonObject b) {
        user(b);
        str(b, "receipt");
        throw new Fail(UNVERIFIABLE, "purchase receipts cannot be checked here");
    }

    private JsonObject redeemPromo(JsonObject b) {
        User u = user(b);
        String code = str(b, "code").trim().toUpperCase(Locale.ROOT);
        JsonElement promo = catalogue.root.getAsJsonObject("promos").get(code);
        if (promo == null)
            throw new Fail(NOT_FOUND, "invalid code");
        if (u.promosRedeemed.contains(code))
            throw new Fail(EXISTS, "code already used");
        if (expired(promo.getAsJsonObject()))
            throw new Fail(EXPIRED, "code expired");
        int sends = promo.getAsJsonObject().get("free_sends").getAsInt();
        u.freeSends += sends;
        u.promosRedeemed.add(code);
        return obj("profile", profileJson(u), "free_sends", sends);
    }

    // ---- ratings, history, views --------------------------------------------------------------

    private int card(JsonObject b) {
        int id = num(b, "card_id");
        if (!catalogue.cards.containsKey(id))
            throw new Fail(NOT_FOUND, "no card " + id);
        return id;
    }

    private JsonObject rateCard(JsonObject b) {
        User u = user(b);
        int id = card(b);
        boolean on = num(b, "rating") > 0;
        u.ratedCards.remove(id);
        if (on)
            u.ratedCards.add(id);
        return obj("card_id", id, "rating", on ? 1 : 0);
    }

    private JsonObject rateArticle(JsonObject b) {
        User u = user(b);
        int id = num(b, "article_id");
        if (!catalogue.articles.containsKey(id))
            throw new Fail(NOT_FOUND, "no article " + id);
        boolean on = num(b, "rating") > 0;
        u.ratedArticles.remove(id);
        if (on)
            u.ratedArticles.add(id);
        return obj("article_id", id, "rating", on ? 1 : 0);
    }

    private JsonObject ratedItems(JsonObject b) {
        User u = user(b);
        JsonArray items = new JsonArray();
        for (int id : newestFirst(u.ratedCards))
            items.add(obj("type", 10, "obj", catalogue.summary(id)));
        for (int id : newestFirst(u.ratedArticles))
            items.add(obj("type", 20, "obj", catalogue.articles.get(id)));
        return obj("items", items);
    }

    private JsonObject history(JsonObject b) {
        User u = user(b);
        JsonArray keywords = new JsonArray();
        for (String k : u.keywords)
            keywords.add(obj("keyword", k));
        return obj("cards", catalogue.summaries(u.viewedCards), "favourites", catalogue.summaries(newestFirst(u.ratedCards)),
                "used", catalogue.summaries(u.usedCards), "keywords", keywords);
    }

    private JsonObject viewCard(JsonObject b) {
        User u = user(b);
        int id = card(b);
        remember(u.viewedCards, id);
        return obj("card_id", id, "recently_viewed", u.viewedCards.size());
    }

    // ---- personal calendar --------------------------------------------------------------------

    private JsonObject calendar(JsonObject b) {
        return obj("calendar", eventsJson(user(b)));
    }

    private JsonArray eventsJson(User u) {
        List<Event> mine = new ArrayList<>();
        for (Event e : state.events.values())
            if (e.ownerUid.equals(u.uid))
                mine.add(e);
        mine.sort((x, y) -> x.date.compareTo(y.date));
        JsonArray list = new JsonArray();
        for (Event e : mine)
            list.add(eventJson(e));
        return list;
    }

    private JsonObject eventJson(Event e) {
        JsonObject o = obj("id", e.id, "name", e.name, "date", e.date,
                "img", e.cards.isEmpty() ? "" : catalogue.hero(e.cards.get(0)), "annual", e.annual,
                "cards", catalogue.summaries(e.cards));
        if (e.alarmDate != null) {
            o.addProperty("alarm_date", e.alarmDate);
            o.addProperty("alarm_time", e.alarmTime);
        }
        return o;
    }

    private Event ownEvent(User u, int id) {
        Event e = state.events.get(id);
        if (e == null || !e.ownerUid.equals(u.uid))
            throw new Fail(NOT_FOUND, "no event " + id);
        return e;
    }

    /** "2025/5/1", "2025-05-01" or "2025/05/01 9:30" to "2025/05/01". */
    private static String day(String raw) {
        String[] p = raw.trim().split(" ")[0].split("[/-]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).format(DAY);
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "not a date: " + raw);
        }
    }

    /** "9:5" or "09:05:00" to "09:05:00". */
    private static String time(String raw) {
        String[] p = raw.trim().split(":");
        try {
            int h = Integer.parseInt(p[0]), m = p.length > 1 ? Integer.parseInt(p[1]) : 0, s = p.length > 2 ? Integer.parseInt(p[2]) : 0;
            if (h > 23 || m > 59 || s > 59)
                throw new NumberFormatException();
            return String.format("%02d:%02d:%02d", h, m, s);
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "not a time: " + raw);
        }
    }

    /** Creates an event, or updates the one named by event_id. */
    private JsonObject saveEvent(JsonObject b) {
        User u = user(b);
        String name = str(b, "name").trim();
        if (name.isEmpty())
            throw new Fail(BAD_REQUEST, "empty name");
        String date = day(str(b, "date"));
        String alarmDate = null, alarmTime = null;
        if (optStr(b, "alarm_date") != null) {
            alarmDate = day(str(b, "alarm_date"));
            alarmTime = time(optStr(b, "alarm_time") == null ? "9:00" : str(b, "alarm_time"));
        }
        Event e;
        if (optStr(b, "event_id") != null)
            e = ownEvent(u, num(b, "event_id"));
        else {
            e = new Event();
            e.id = state.nextId++;
            e.ownerUid = u.uid;
            state.events.put(e.id, e);
        }
        e.name = name;
        e.date = date;
        e.annual = flag(b, "annual");
        e.alarmDate = alarmDate;
        e.alarmTime = alarmTime;
        return obj("event", eventJson(e), "calendar", eventsJson(u));
    }

    private JsonObject deleteEvent(JsonObject b) {
        User u = user(b);
        state.events.remove(ownEvent(u, num(b, "event_id")).id);
        return obj("calendar", eventsJson(u));
    }

    private JsonObject addEventCard(JsonObject b) {
        User u = user(b);
        Event e = ownEvent(u, num(b, "event_id"));
        int id = card(b);
        if (!e.cards.contains(id))
            e.cards.add(id);
        return obj("event", eventJson(e));
    }

    private JsonObject removeEventCard(JsonObject b) {
        User u = user(b);
        Event e = ownEvent(u, num(b, "event_id"));
        e.cards.remove(Integer.valueOf(num(b, "card_id")));
        return obj("event", eventJson(e));
    }

    // ---- contact groups -----------------------------------------------------------------------

    private Contact contact(User u, String name, String phone) {
        Contact c = u.contacts.get(phone);
        if (c == null) {
            c = new Contact(state.nextId++, name == null ? "" : name, phone);
            u.contacts.put(phone, c);
        } else if (c.name.isEmpty() && name != null)
            c.name = name;
        return c;
    }

    private JsonArray groupsJson(User u) {
        JsonArray list = new JsonArray();
        for (Group g : state.groups.values()) {
            if (!g.ownerUid.equals(u.uid))
                continue;
            JsonArray members = new JsonArray();
            for (Contact m : g.members) {
                User r = state.usersByPhone.get(m.phone);
                JsonObject member = obj("id", m.id, "name", m.name, "phone", m.phone, "registered", r != null);
                if (r != null)
                    member.addProperty("uid", r.uid);
                members.add(member);
            }
            list.add(obj("id", g.id, "name", g.name, "members", members));
        }
        return list;
    }

    private Group ownGroup(User u, int id) {
        Group g = state.groups.get(id);
        if (g == null || !g.ownerUid.equals(u.uid))
            throw new Fail(NOT_FOUND, "no group " + id);
        return g;
    }

    private void addMembers(User u, Group g, JsonArray people) {
        for (JsonElement e : people) {
            String name = optStr(e.getAsJsonObject(), "name");
            String phone = normPhone(optStr(e.getAsJsonObject(), "phone"), u.countryCode);
            boolean present = phone.isEmpty();
            for (Contact m : g.members)
                present |= m.phone.equals(phone);
            if (!present)
                g.members.add(new Contact(contact(u, name, phone).id, name == null ? "" : name, phone));
        }
    }

    private JsonObject newGroup(JsonObject b) {
        User u = user(b);
        Group g = new Group();
        g.name = str(b, "name").trim();
        if (g.name.isEmpty())
            throw new Fail(BAD_REQUEST, "empty group name");
        g.id = state.nextId++;
        g.ownerUid = u.uid;
        addMembers(u, g, array(b, "members"));
        state.groups.put(g.id, g);
        return obj("contact_groups", groupsJson(u));
    }

    private JsonObject editGroup(JsonObject b) {
        User u = user(b);
        Group g = ownGroup(u, num(b, "group_id"));
        Set<Integer> remove = new HashSet<>();
        for (JsonElement e : array(b, "remove"))
            remove.add(e.getAsInt());
        g.members.removeIf(m -> remove.contains(m.id));
        addMembers(u, g, array(b, "add"));
        return obj("contact_groups", groupsJson(u));
    }

    private JsonObject deleteGroup(JsonObject b) {
        User u = user(b);
        state.groups.remove(ownGroup(u, num(b, "group_id")).id);
        return obj("contact_groups", groupsJson(u));
    }

    // ---- browse -------------------------------------------------------------------------------

    private List<Integer> cardIds(JsonObject b) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> c : catalogue.cards.entrySet())
            if (!flag(b, "has_sfx") || c.getValue().get("has_sfx").getAsBoolean())
                ids.add(c.getKey());
        return ids;
    }

    private JsonObject list(JsonObject b) {
        optUser(b);
        List<Integer> ids = cardIds(b);
        Collections.shuffle(ids, random);
        return obj("cards", catalogue.summaries(ids));
    }

    /** Exact: every keyword is a tag or the title. Otherwise ranked by how many keywords a card matches. */
    private JsonObject search(JsonObject b, boolean exact) {
        User u = optUser(b);
        List<String> words = new ArrayList<>();
        for (JsonElement e : array(b, "keywords"))
            if (!e.getAsString().trim().isEmpty())
                words.add(e.getAsString().trim().toLowerCase(Locale.ROOT));
        if (u != null)
            for (String w : words)
                remember(u.keywords, w);
        List<int[]> scored = new ArrayList<>();
        for (int id : cardIds(b)) {
            List<String> tags = catalogue.tags(id);
            String title = catalogue.title(id).toLowerCase(Locale.ROOT);
            int score = 0;
            for (String w : words) {
                boolean hit = tags.contains(w) || title.equals(w);
                if (!exact) {
                    hit |= title.contains(w);
                    for (String t : tags)
                        hit |= t.contains(w);
                }
                if (hit)
                    score++;
            }
            if (score > 0 && (!exact || score == words.size()))
                scored.add(new int[]{id, score});
        }
        scored.sort((x, y) -> y[1] - x[1]);
        JsonArray results = new JsonArray();
        for (int[] s : scored) {
            JsonArray result = new JsonArray();
            result.add(catalogue.summary(s[0]));
            results.add(result);
        }
        return obj("results", results);
    }

    private JsonObject noKeywords(JsonObject b) {
        User u = optUser(b);
        String text = str(b, "text").trim();
        state.missedSearches.add(text);
        if (u != null && !text.isEmpty())
            remember(u.keywords, text.toLowerCase(Locale.ROOT));
        return obj("missed_searches", state.missedSearches.size());
    }

    private JsonObject property(JsonObject b) {
        optUser(b);
        int artist = num(b, "artist_id");
        if (!catalogue.artists.containsKey(artist))
            throw new Fail(NOT_FOUND, "no artist " + artist);
        Integer property = optStr(b, "property_id") == null ? null : num(b, "property_id");
        if (property != null && !catalogue.properties.containsKey(property))
            throw new Fail(NOT_FOUND, "no property " + property);
        List<Integer> ids = new ArrayList<>();
        for (JsonObject c : catalogue.cards.values())
            if (c.get("artist").getAsInt() == artist && (property == null || c.get("property").getAsInt() == property))
                ids.add(c.get("id").getAsInt());
        return obj("results", catalogue.summaries(ids));
    }

    private JsonObject cardPreview(JsonObject b) {
        User u = optUser(b);
        int id = card(b);
        JsonObject reply = catalogue.layout(id);
        if (optStr(b, "sender_name") != null) {
            reply.addProperty("sender_name", str(b, "sender_name"));
            reply.addProperty("sender_phone", optStr(b, "sender_phone") == null ? "" : str(b, "sender_phone"));
            // A preview: the card as its recipient will see it.
            reply.add("bumpers", bumpers(str(b, "sender_name"), now()));
        }
        if (u != null)
            remember(u.viewedCards, id);
        return reply;
    }

    private JsonObject cardData(JsonObject b) {
        return obj("data", catalogue.data(card(b)));
    }

    private JsonObject cachedCard(JsonObject b) {
        return catalogue.layout(card(b));
    }

    // ---- mailbox: reading ---------------------------------------------------------------------

    private boolean isRecipient(SentCard sc, User u) {
        return !u.phone.isEmpty() && u.phone.equals(sc.recipient);
    }

    private int status(SentCard sc) {
        return sc.firstOpened != 0 || state.usersByPhone.containsKey(sc.recipient) ? 4 : sc.deliveryStatus;
    }

    /** By the uid at the end of a share url; a group url gives the reader's own copy if there is one. */
    private SentCard byUrl(String url, User reader) {
        String key = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        key = key.substring(key.lastIndexOf('/') + 1);
        SentCard first = state.sentCards.get(key);
        if (first != null)
            return first;
        for (SentCard sc : state.sentCards.values()) {
            if (!key.equals(sc.groupUid))
                continue;
            if (first == null)
                first = sc;
            if (reader != null && isRecipient(sc, reader))
                return sc;
        }
        return first;
    }

    private JsonObject readCard(JsonObject b) {
        User u = optUser(b);
        SentCard sc = optStr(b, "sent_card_uid") == null ? null : state.sentCards.get(str(b, "sent_card_uid"));
        if (sc == null && optStr(b, "card_url") != null)
            sc = byUrl(str(b, "card_url"), u);
        if (sc == null)
            throw new Fail(NOT_FOUND, "no such sent card");
        boolean sender = u != null && u.uid.equals(sc.senderUid);
        if (!sender && sc.firstOpened == 0)
            sc.firstOpened = now();
        if (u != null)
            remember(u.viewedCards, sc.cardId);
        JsonObject reply = catalogue.layout(sc.cardId);
        reply.addProperty("message", sc.message);
        reply.addProperty("sender_name", sc.senderName);
        reply.addProperty("sender_phone", sc.senderPhone);
        if (sc.senderUid != null)
            reply.addProperty("sender_uid", sc.senderUid);
        // 0 shows the reaction picker to the recipient; the sender sees the reaction, or -1.
        reply.addProperty("reaction", sender && sc.reaction == 0 ? -1 : sc.reaction);
        reply.add("bumpers", bumpers(sc.senderName, sc.created));
        return reply;
    }

    /** The header and footer a recipient sees around a card from this sender. */
    private JsonObject bumpers(String senderName, long created) {
        JsonObject bumpers = catalogue.root.getAsJsonObject("bumpers");
        SimpleDateFormat date = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        return obj(
                "header", obj("cover", fill(bumpers.get("header_cover").getAsString(), senderName),
                        "date", date.format(new Date(created * 1000 + EPOCH_2001)),
                        "action", bumpers.get("header_action").getAsString()),
                "footer", obj("cover", bumpers.get("footer_cover").getAsString()));
    }

    private JsonObject page(List<JsonObject> entries, JsonObject b) {
        int total = entries.size();
        int offset = optStr(b, "offset") == null ? 0 : Math.max(0, Math.min(num(b, "offset"), total));
        int count = optStr(b, "count") == null || num(b, "count") <= 0 ? 10 : num(b, "count");
        int end = Math.min(offset + count, total);
        return obj("results", entries.subList(offset, end), "next_page_offset", end, "total", total);
    }

    private List<JsonObject> inbox(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (SentCard sc : newestFirst(state.sentCards.values())) {
            if (!isRecipient(sc, u) || u.hiddenCards.contains(sc.uid))
                continue;
            JsonObject sender = obj("name", sc.senderName, "phone", sc.senderPhone);
            if (sc.senderUid != null)
                sender.addProperty("uid", sc.senderUid);
            if (u.contacts.containsKey(sc.senderPhone))
                sender.addProperty("contact_id", u.contacts.get(sc.senderPhone).id);
            list.add(obj("uid", sc.uid, "delivery_status", status(sc), "delivery_method", sc.deliveryMethod,
                    "first_opened", sc.firstOpened, "created", sc.created, "reaction", sc.reaction,
                    "card", catalogue.summary(sc.cardId), "sender", sender));
        }
        return list;
    }

    private JsonObject sentJson(SentCard sc, User u) {
        Contact c = u.contacts.get(sc.recipient);
        String name = sc.recipientName != null && !sc.recipientName.isEmpty() ? sc.recipientName
                : c != null && !c.name.isEmpty() ? c.name : null;
        JsonObject recipient = obj("name", name, "phone", sc.recipient);
        if (c != null)
            recipient.addProperty("contact_id", c.id);
        if (state.usersByPhone.containsKey(sc.recipient))
            recipient.addProperty("uid", state.usersByPhone.get(sc.recipient).uid);
        return obj("uid", sc.uid, "delivery_status", status(sc), "delivery_method", sc.deliveryMethod,
                "first_opened", sc.firstOpened, "created", sc.created, "reaction", sc.reaction,
                "card", catalogue.summary(sc.cardId), "recipient", recipient);
    }

    private JsonObject received(JsonObject b) {
        return page(inbox(user(b)), b);
    }

    /** One entry per single send; a multi-send is one entry without "uid" holding its cards. */
    private JsonObject sent(JsonObject b) {
        User u = user(b);
        List<JsonObject> list = new ArrayList<>();
        Set<String> groupsDone = new HashSet<>();
        for (SentCard sc : newestFirst(state.sentCards.values())) {
            if (!u.uid.equals(sc.senderUid))
                continue;
            if (sc.groupUid == null) {
                if (!u.hiddenCards.contains(sc.uid))
                    list.add(sentJson(sc, u));
                continue;
            }
            if (!groupsDone.add(sc.groupUid))
                continue;
            List<JsonObject> cards = new ArrayList<>();
            boolean hidden = false;
            int status = 4;
            for (SentCard member : state.sentCards.values()) {
                if (!sc.groupUid.equals(member.groupUid))
                    continue;
                hidden |= u.hiddenCards.contains(member.uid);
                status = Math.min(status, status(member));
                cards.add(sentJson(member, u));
            }
            if (!hidden)
                list.add(obj("delivery_status", status, "delivery_method", sc.deliveryMethod, "created", sc.created,
                        "card", catalogue.summary(sc.cardId), "cards", cards));
        }
        return page(list, b);
    }

    private JsonObject toRecipient(JsonObject b) {
        User u = user(b);
        SentCard ref = state.sentCards.get(str(b, "sent_card_uid"));
        if (ref == null || !u.uid.equals(ref.senderUid))
            throw new Fail(NOT_FOUND, "no such sent card");
        List<JsonObject> list = new ArrayList<>();
        for (SentCard sc : newestFirst(state.sentCards.values()))
            if (u.uid.equals(sc.senderUid) && sc.recipient.equals(ref.recipient) && !u.hiddenCards.contains(sc.uid))
                list.add(sentJson(sc, u));
        return page(list, b);
    }

    private JsonObject check(JsonObject b) {
        int unread = 0;
        for (JsonObject entry : inbox(user(b)))
            if (entry.get("first_opened").getAsLong() == 0)
                unread++;
        return obj("unread_count", unread);
    }

    // ---- mailbox: sending ---------------------------------------------------------------------

    /** Free cards and subscribers pay nothing; otherwise a send uses one free send. */
    private void charge(User u, int cardId, JsonObject b) {
        if (catalogue.isFree(cardId) || subscribed(u))
            return;
        if (u.freeSends > 0) {
            u.freeSends--;
            return;
        }
        if (optStr(b, "receipt") != null)
            throw new Fail(UNVERIFIABLE, "purchase receipts cannot be checked here");
        throw new Fail(NO_CREDIT, "no free sends left");
    }

    private SentCard sent(User u, int cardId, String message, String to, String name, int method, String groupUid) {
        SentCard sc = new SentCard();
        sc.uid = "sc" + state.nextId++;
        sc.groupUid = groupUid;
        sc.url = base + "/share/m/" + sc.uid;
        sc.cardId = cardId;
        sc.message = message;
        sc.senderUid = u.uid;
        sc.senderName = u.name.isEmpty() ? u.phone : u.name;
        sc.senderPhone = u.phone;
        sc.recipient = to;
        sc.recipientName = name;
        sc.deliveryMethod = method;
        sc.deliveryStatus = method == 0 ? 2 : 1;
        sc.created = now();
        state.sentCards.put(sc.uid, sc);
        if (method != 30 && !to.isEmpty())
            contact(u, name, to);
        return sc;
    }

    private void afterSend(User u, int cardId, JsonObject b) {
        Draft d = optStr(b, "draft_uid") == null ? null : state.drafts.get(str(b, "draft_uid"));
        if (d != null && d.ownerUid.equals(u.uid))
            state.drafts.remove(d.uid);
        remember(u.usedCards, cardId);
    }

    /** Lets the sender text the link to recipients who are not on Weavy. */
    private JsonObject extraSms(List<String> phones, String url) {
        return obj("recipients", phones, "sms", fill(catalogue.text().get("app_dispatch_user_sms_%s").getAsString(), url),
                "popup", catalogue.root.get("extra_sms_popup"));
    }

    private JsonObject sendCard(JsonObject b) {
        User u = user(b);
        int id = card(b);
        String phone = normPhone(str(b, "phone"), u.countryCode);
        if (phone.isEmpty())
            throw new Fail(BAD_REQUEST, "no phone number");
        charge(u, id, b);
        SentCard sc = sent(u, id, optStr(b, "message") == null ? "" : str(b, "message"), phone, optStr(b, "name"), 0, null);
        u.totalSingleSends++;
        afterSend(u, id, b);
        JsonObject reply = obj("sent_card_uid", sc.uid, "url", sc.url);
        if (!state.usersByPhone.containsKey(phone))
            reply.add("extra_sms", extraSms(Collections.singletonList(phone), sc.url));
        return reply;
    }

    /** The app delivers these itself (WhatsApp 40, email 30, SMS 10) with the url returned here. */
    private JsonObject createCard(JsonObject b) {
        User u = user(b);
        int id = card(b);
        int method = num(b, "delivery_method");
        if (method != 10 && method != 30 && method != 40)
            throw new Fail(BAD_REQUEST, "unknown delivery method " + method);
        String to = method == 30 ? email(str(b, "recipient")) : normPhone(optStr(b, "recipient"), u.countryCode);
        charge(u, id, b);
        SentCard sc = sent(u, id, optStr(b, "message") == null ? "" : str(b, "message"), to, null, method, null);
        u.totalSingleSends++;
        afterSend(u, id, b);
        return obj("sent_card_uid", sc.uid, "url", sc.url);
    }

    private JsonObject multiSend(JsonObject b) {
        User u = user(b);
        int id = card(b);
        JsonObject r = b.has("recipients") && b.get("recipients").isJsonObject() ? b.getAsJsonObject("recipients") : new JsonObject();
        Map<String, String> to = new LinkedHashMap<>();
        for (JsonElement g : array(r, "groups"))
            for (Contact m : ownGroup(u, Integer.parseInt(g.getAsString().trim())).members)
                to.put(m.phone, m.name);
        for (JsonElement e : array(r, "phone_numbers")) {
            String phone = normPhone(optStr(e.getAsJsonObject(), "phone"), u.countryCode);
            if (!phone.isEmpty())
                to.put(phone, optStr(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : array(r, "users")) {
            String phone = normPhone(e.getAsString(), u.countryCode);
            if (!phone.isEmpty() && !to.containsKey(phone))
                to.put(phone, state.usersByPhone.containsKey(phone) ? state.usersByPhone.get(phone).name : null);
        }
        if (to.isEmpty())
            throw new Fail(BAD_REQUEST, "no recipients");
        if (to.size() > catalogue.constant("multi_send_max_recipients"))
            throw new Fail(QUOTA, "too many recipients");
        charge(u, id, b);
        String group = "sg" + state.nextId++;
        String message = optStr(b, "message") == null ? "" : str(b, "message");
        List<String> notOnWeavy = new ArrayList<>();
        for (Map.Entry<String, String> e : to.entrySet()) {
            sent(u, id, message, e.getKey(), e.getValue(), 0, group);
            if (!state.usersByPhone.containsKey(e.getKey()))
                notOnWeavy.add(e.getKey());
        }
        u.totalMultiSends++;
        afterSend(u, id, b);
        JsonObject reply = obj("sent_card_uid", group, "url", base + "/share/m/" + group);
        if (!notOnWeavy.isEmpty())
            reply.add("extra_sms", extraSms(notOnWeavy, base + "/share/m/" + group));
        return reply;
    }

    private JsonObject quickSend(JsonObject b) {
        String email = email(str(b, "sender_email"));
        int id = card(b);
        campaign(b);
        int used = 0;
        for (SentCard sc : state.sentCards.values())
            if (sc.senderUid == null && email.equals(sc.senderEmail))
                used++;
        if (used >= catalogue.constant("quick_send_limit"))
            throw new Fail(QUOTA, "quick send limit reached");
        SentCard sc = new SentCard();
        sc.uid = "sc" + state.nextId++;
        sc.url = base + "/share/m/" + sc.uid;
        sc.cardId = id;
        sc.message = optStr(b, "message") == null ? "" : str(b, "message");
        sc.senderEmail = email;
        sc.senderName = email;
        sc.senderPhone = "";
        sc.deliveryMethod = 30;
        sc.deliveryStatus = 1;
        sc.created = now();
        state.sentCards.put(sc.uid, sc);
        JsonObject text = catalogue.text();
        return obj("url", sc.url, "subject", fill(text.get("app_send_via_email_subject_%s").getAsString(), email),
                "body", fill(text.get("app_send_via_email_body_%s_%s").getAsString(), sc.url, sc.message),
                "sent_card_uid", sc.uid);
    }

    // ---- mailbox: drafts, hiding, reactions ---------------------------------------------------

    private JsonArray draftsJson(User u) {
        List<Draft> mine = new ArrayList<>();
        for (Draft d : newestFirst(state.drafts.values()))
            if (d.ownerUid.equals(u.uid))
                mine.add(d);
        mine.sort((x, y) -> Long.compare(y.created, x.created));
        JsonArray list = new JsonArray();
        for (Draft d : mine)
            list.add(obj("uid", d.uid, "created", d.created, "data",
                    obj("cardID", d.cardId, "message", d.message, "cardImg", d.cardImg, "cardTitle", d.cardTitle)));
        return list;
    }

    private JsonObject saveDraft(JsonObject b) {
        User u = user(b);
        if (!b.has("data") || !b.get("data").isJsonObject())
            throw new Fail(BAD_REQUEST, "missing data");
        JsonObject data = b.getAsJsonObject("data");
        int cardId = num(data, "cardID");
        if (!catalogue.cards.containsKey(cardId))
            throw new Fail(NOT_FOUND, "no card " + cardId);
        String uid = optStr(b, "draft_uid");
        Draft d;
        if (uid != null && !uid.isEmpty()) {
            d = state.drafts.get(uid);
            if (d == null || !d.ownerUid.equals(u.uid))
                throw new Fail(NOT_FOUND, "no draft " + uid);
        } else {
            d = new Draft();
            d.uid = "d" + state.nextId++;
            d.ownerUid = u.uid;
            state.drafts.put(d.uid, d);
        }
        d.cardId = cardId;
        d.message = optStr(data, "message") == null ? "" : str(data, "message");
        d.cardImg = optStr(data, "cardImg") == null ? catalogue.hero(cardId) : str(data, "cardImg");
        d.cardTitle = optStr(data, "cardTitle") == null ? catalogue.title(cardId) : str(data, "cardTitle");
        d.created = now();
        return obj("draft_uid", d.uid, "drafts", draftsJson(u));
    }

    private JsonObject discardDraft(JsonObject b) {
        User u = user(b);
        Draft d = state.drafts.get(str(b, "draft_uid"));
        if (d == null || !d.ownerUid.equals(u.uid))
            throw new Fail(NOT_FOUND, "no such draft");
        state.drafts.remove(d.uid);
        return obj("drafts", draftsJson(u));
    }

    private JsonObject draftsPage(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : draftsJson(user(b)))
            list.add(e.getAsJsonObject());
        return page(list, b);
    }

    private JsonObject hideCard(JsonObject b) {
        User u = user(b);
        SentCard sc = state.sentCards.get(str(b, "sent_card_uid"));
        if (sc == null || !(u.uid.equals(sc.senderUid) || isRecipient(sc, u)))
            throw new Fail(NOT_FOUND, "no such sent card");
        u.hiddenCards.add(sc.uid);
        return obj("hidden", sc.uid, "hidden_count", u.hiddenCards.size());
    }

    private JsonObject reactToCard(JsonObject b) {
        User u = optUser(b);
        SentCard sc = state.sentCards.get(str(b, "sent_card_uid"));
        if (sc == null)
            throw new Fail(NOT_FOUND, "no such sent card");
        int reaction = num(b, "reaction");
        if (!(reaction >= 1 && reaction <= 6 || reaction >= 100 && reaction <= 102))
            throw new Fail(BAD_REQUEST, "unknown reaction " + reaction);
        if (u != null && u.uid.equals(sc.senderUid))
            throw new Fail(BAD_REQUEST, "a sender cannot react to their own card");
        sc.reaction = reaction;
        if (sc.firstOpened == 0)
            sc.firstOpened = now();
        return obj("sent_card_uid", sc.uid, "reaction", reaction);
    }

    private JsonObject telemetry(JsonObject b) {
        Telemetry t = new Telemetry();
        t.authToken = optStr(b, "auth_token");
        t.deviceId = optStr(b, "device_id");
        t.notificationType = optStr(b, "notification_type");
        t.type = optStr(b, "type");
        t.time = now();
        state.telemetry.add(t);
        return obj("recorded", state.telemetry.size());
    }

    // ---- pages and media ----------------------------------------------------------------------

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** /page/terms, /page/welcome (and its links /page/welcome/signin etc.), /page/video?v=id ... */
    private String page(String path, String query) {
        String name = path.split("/")[0];
        JsonElement page = catalogue.root.getAsJsonObject("pages").get(name);
        if (page == null)
            return null;
        String body = page.getAsJsonObject().get("body").getAsString();
        if (query != null && query.startsWith("v="))
            body += "<p>Video " + esc(query.substring(2)) + "</p>";
        return html(page.getAsJsonObject().get("title").getAsString(), body);
    }

    /**
     * The share urls: /share/card/101, /share/article/201, /share/m/sc12 (a sent card or a multi-send).
     * RecommendActivity asks for a card page with ?buttons=1: its links .../back and .../share are
     * the app's own buttons.
     */
    private String share(String path, String query) {
        String[] p = path.split("/");
        if (p.length != 2)
            return null;
        synchronized (state) {
            if (p[0].equals("m")) {
                SentCard sc = byUrl(p[1], null);
                if (sc == null)
                    return null;
                return html(fill(catalogue.root.getAsJsonObject("bumpers").get("header_cover").getAsString(), sc.senderName),
                        "<p><img src=\"" + catalogue.hero(sc.cardId) + "\" alt=\"" + esc(catalogue.title(sc.cardId))
                                + "\"></p><p>" + esc(sc.message) + "</p>");
            }
            try {
                int id = Integer.parseInt(p[1]);
                if (p[0].equals("card") && catalogue.cards.containsKey(id)) {
                    String page = base + "/share/" + path;
                    return html(catalogue.title(id), "<p><img src=\"" + catalogue.hero(id) + "\"></p>"
                            + ("buttons=1".equals(query) ? "<p><a href=\"" + page + "/back\">Back</a> <a href=\""
                            + page + "/share\">Share</a></p>" : ""));
                }
                if (p[0].equals("article") && catalogue.articles.containsKey(id)) {
                    JsonObject a = catalogue.articles.get(id);
                    return html(a.get("title").getAsString(), "<p><img src=\"" + a.get("img").getAsString() + "\"></p>"
                            + a.get("body").getAsString());
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return null;
        }
    }

    /** A 64x64 PNG of one colour derived from the name. */
    static byte[] png(String name) throws IOException {
        // Card and article images are plain single-colour squares here, rather than the pictures
        // the app's backend serves.
        int h = name.hashCode();
        float hue = ((h & 0x7fffffff) % 360) / 60f, f = hue - (int) hue, v = 0.92f, s = 0.45f;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float[][] sectors = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] rgb = sectors[(int) hue % 6];
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < size; y++) {
            z.write(0);
            for (int x = 0; x < size; x++)
                for (float c : rgb)
                    z.write(Math.round(c * 255));
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** Half a second of 8 kHz 8-bit mono silence, for the panes of cards with sound. */
    static byte[] silence() {
        int n = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (wav.hasRemaining())
            wav.put((byte) 128);
        return wav.array();
    }
}
