// Stands in for the app's backend: loads catalogue.json (config, cards, articles, events, promos, pages)
// and expands card and article ids into the objects the app parses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads catalogue.json from the class path beside this class, replaces every "{base}" in its text
 * with the given base, and indexes cards, artists, properties and articles by id. The constructor
 * fills these maps in order because expand looks them up: cards come first so that card ids inside
 * articles can become summaries, and config and public_events are expanded last, once articles
 * exist too. Summary, data, layout and the other single-card accessors build fresh JSON from the
 * card map and expect a known id, since cards.get gives null for any other and the next call on it
 * throws.
 */
public class Catalogue {

    public final JsonObject root;
    /** What core/config serves, with every card and article id expanded. */
    public final JsonObject config;
    /** Public events by country, with their cards expanded. */
    public final JsonObject publicEvents;
    public final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> artists = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> properties = new LinkedHashMap<>();

    public Catalogue(String base) throws IOException {
        String text = read("catalogue.json").replace("{base}", base);
        root = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            cards.put(card.get("id").getAsInt(), card);
        }
        for (JsonElement e : root.getAsJsonObject("config").getAsJsonArray("artists")) {
            JsonObject artist = e.getAsJsonObject();
            artists.put(artist.get("id").getAsInt(), brand(artist));
            for (JsonElement p : artist.getAsJsonArray("properties"))
                properties.put(p.getAsJsonObject().get("id").getAsInt(), brand(p.getAsJsonObject()));
        }
        for (JsonElement e : root.getAsJsonArray("articles")) {
            JsonObject article = e.getAsJsonObject();
            articles.put(article.get("id").getAsInt(), (JsonObject) expand(article));
        }
        config = (JsonObject) expand(root.getAsJsonObject("config"));
        publicEvents = (JsonObject) expand(root.getAsJsonObject("public_events"));
    }

    private static String read(String name) throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream(name);
        if (in == null)
            throw new IOException("backend/" + name + " is not on the class path");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject brand(JsonObject o) {
        JsonObject b = new JsonObject();
        b.add("id", o.get("id"));
        b.add("name", o.get("name"));
        b.add("logo", o.get("logo"));
        return b;
    }

    /** Replaces "cards"/"articles" id arrays and "card"/"article" ids with the full objects. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray())
                out.add(expand(item));
            return out;
        }
        if (!e.isJsonObject())
            return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (key.equals("cards") && isIds(value))
                out.add(key, summaries(ids(value)));
            else if (key.equals("card") && value.isJsonPrimitive())
                out.add(key, summary(value.getAsInt()));
            else if (key.equals("articles") && isIds(value)) {
                JsonArray list = new JsonArray();
                for (int id : ids(value))
                    list.add(articles.get(id));
                out.add(key, list);
            } else if (key.equals("article") && value.isJsonPrimitive())
                out.add(key, articles.get(value.getAsInt()));
            else
                out.add(key, expand(value));
        }
        return out;
    }

    private static boolean isIds(JsonElement e) {
        return e.isJsonArray() && (e.getAsJsonArray().size() == 0 || e.getAsJsonArray().get(0).isJsonPrimitive());
    }

    private static List<Integer> ids(JsonElement array) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray())
            ids.add(e.getAsInt());
        return ids;
    }

    /** The CARD shape every list parser reads: id, animation, hero, title, revision, has_sfx. */
    public JsonObject summary(int id) {
        JsonObject card = cards.get(id);
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.add("animation", card.get("animation"));
        s.add("hero", card.get("hero"));
        s.add("title", card.get("title"));
        s.add("revision", card.get("revision"));
        s.add("has_sfx", card.get("has_sfx"));
        return s;
    }

    public JsonArray summaries(Iterable<Integer> ids) {
        JsonArray list = new JsonArray();
        for (int id : ids)
            if (cards.containsKey(id))
                list.add(summary(id));
        return list;
    }

    /** The "data" object of a card: title, copyright, share image and url, message layout, store. */
    public JsonObject data(int id) {
        JsonObject card = cards.get(id);
        JsonObject data = card.getAsJsonObject("card").getAsJsonObject("data").deepCopy();
        data.add("title", card.get("title"));
        data.add("store", root.getAsJsonObject("stores").get(card.get("store").getAsString()));
        return data;
    }

    /** The card layout as browse/card_preview, mailbox/read_card and the cache serve it. */
    public JsonObject layout(int id) {
        JsonObject card = cards.get(id);
        JsonObject layout = card.getAsJsonObject("card").deepCopy();
        layout.add("artist", artists.get(card.get("artist").getAsInt()));
        layout.add("property", properties.get(card.get("property").getAsInt()));
        layout.add("android_product", data(id).getAsJsonObject("store").getAsJsonObject("single").get("android_product"));
        layout.add("data", data(id));
        JsonObject reply = new JsonObject();
        reply.add("card", layout);
        return reply;
    }

    /** A card whose single-send product is null costs nothing to send. */
    public boolean isFree(int id) {
        return data(id).getAsJsonObject("store").getAsJsonObject("single").get("android_product").isJsonNull();
    }

    public List<String> tags(int id) {
        List<String> tags = new ArrayList<>();
        for (JsonElement t : cards.get(id).getAsJsonArray("tags"))
            tags.add(t.getAsString().toLowerCase());
        return tags;
    }

    public String title(int id) {
        return cards.get(id).get("title").getAsString();
    }

    public String hero(int id) {
        return cards.get(id).get("hero").getAsString();
    }

    public JsonObject text() {
        return config.getAsJsonObject("text");
    }

    public int constant(String name) {
        return config.getAsJsonObject("constants").get(name).getAsInt();
    }
}
