/*
 * Tests the app's parsing against the test server: boot and config storage, and whether a stored
 * cache is replayed, a card preview turned into panes and layers, how a search list handles a bad
 * element, and how server error codes lead to sign-out, a forced-update broadcast or a plain
 * return value. The tests share Constants.text and the stored prefs with the app, so a test that
 * needs to see a change clears that state first.
 */
package com.app.weavy;

import android.content.Intent;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Pane;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Webclient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParserTest extends AppTest {

    @Test
    public void bootAndConfigAreStoredThenReplayedWhenTheServerHasNothingNewer() throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        final Prefs prefs = new Prefs(app);
        app.bootApiCall();
        // Boot finishes asynchronously, so the test polls until both the stored config object and
        // the Constants.text table have been filled.
        waitFor(() -> !prefs.getValue("config_obj", "").isEmpty() && !Constants.text.isEmpty());
        // The stored cache base is the server URL plus "cache", the same path the card test below
        // reads from.
        assertEquals(server.url() + "cache", prefs.getValue("api_cache", ""));
        int version = prefs.getInt("server_cache_version", 0);
        // A version above zero shows the server's cache version was recorded; the second boot
        // compares against it.
        assertTrue(version > 0);

        // Emptying the text table makes the second boot observable, because it must refill it; the
        // stored version staying equal shows the server had nothing newer.
        Constants.text.clear();
        app.bootApiCall();
        waitFor(() -> !Constants.text.isEmpty());
        assertEquals(version, prefs.getInt("server_cache_version", 0));
    }

    @Test
    public void aCachedCardHasItsPanesAndLayers() {
        // The preview is fetched straight from the cache path on the test server and handed to the
        // parser.
        CardLayout card = Parser.parseCardRenderer(Webclient.getRequest(server.url() + "cache/v1/browse/card_preview/101/1"));
        assertNotNull(card);
        assertEquals("Red Roses", card.getTitle());
        ArrayList<Pane> panes = card.getPanes();
        assertFalse(panes.isEmpty());
        assertFalse(panes.get(0).getLayers().isEmpty());
        // Layer image addresses come back pointing at the test server, so the first layer's image
        // must start with its URL.
        assertTrue(panes.get(0).getLayers().get(0).getImg().startsWith(server.url()));
    }

    @Test
    public void aListStopsAtItsFirstBadElement() {
        // A complete element: every field the card list reads is present.
        String good = "[{\"id\":1,\"animation\":\"a\",\"hero\":\"h\",\"title\":\"One\",\"revision\":1,\"has_sfx\":false}]";
        // Lacks animation, hero, revision and has_sfx.
        String bad = "[{\"id\":2,\"title\":\"No hero\"}]";
        // The results array holds three one-element lists, good, bad, good; only one card is
        // expected, so parsing ends at the first bad element and the third is never read.
        List<Cards> cards = Parser.parseSearchResults("{\"results\":[" + good + "," + bad + "," + good + "]}");
        assertEquals(1, cards.size());
    }

    @Test
    public void errorTwoSignsOutAndErrorSevenAsksForTheUpdate() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Prefs prefs = new Prefs(app);
        // A stored token lets the test see error code 2 remove the session.
        prefs.setValue("token", "abc");

        assertEquals(Constants.ERROR, Parser.parseError("{\"error_code\":2}"));
        // Code 2 stores an empty token rather than deleting the key, so the null default never
        // comes back.
        assertEquals("", prefs.getValue("token", null));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Sign-out also restarts at the home screen with the old task cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Code 7 returns the same generic error text but also broadcasts the force-update action,
        // which must be the most recent broadcast sent.
        assertEquals(Constants.ERROR, Parser.parseError("{\"error_code\":7}"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.app.weavy.Application.MyApplication.ForceUpdateBroadcast", sent.get(sent.size() - 1).getAction());
        // Code 5 gets no special handling and comes back as its own text.
        assertEquals("5", Parser.parseError("{\"error_code\":5}"));
    }
}
