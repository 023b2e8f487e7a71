/*
 * Drives the home screen and its fragments under Robolectric against the test server that AppTest
 * supplies as `server`, whose catalogue and per-user state the tests edit before launch and read
 * afterwards. Each test seeds state through signIn, catalogue edits or preferences, then calls
 * openHome, which runs the start flow and builds HomeActivity once the config is stored. After
 * that it taps views found by their visible text and waits on the front fragment or on server
 * state. Every click idles the main looper so posted work runs before the next check. Started
 * activities are read from the shadow activity and, where needed, built from that intent.
 */
package com.app.weavy;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.fragment.ArticleFragment;
import com.app.weavy.fragment.ArtistFragment;
import com.app.weavy.fragment.CampaignFragment;
import com.app.weavy.fragment.FavouriteFragment;
import com.app.weavy.fragment.HistoryFragment;
import com.app.weavy.fragment.SearchAndExploreFragment;
import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.fragment.WheelFragment;
import com.app.weavy.models.Article;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pchmn.materialchips.ChipsInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * waitFor, settle and the server field are inherited; the tests here only add UI helpers on top of
 * them.
 */
public class HomeTest extends AppTest {

    /**
     * Set by openHome and null before it, so front(), and any test step that uses home, must come
     * after openHome.
     */
    private HomeActivity home;

    @Test
    public void aCircleOfTheWheelOpensItsTopicsAndATopicItsCards() throws Exception {
        openHome();
        View circles = home.findViewById(R.id.list);
        // Each circle's catalogue name must appear lowercased as the exact text of a visible
        // TextView, so a hidden circle fails here as well as a missing one.
        for (JsonElement circle : server.catalogue.config.getAsJsonObject("homescreen").getAsJsonArray("items")) {
            assertNotNull(textView(circles, circle.getAsJsonObject().get("name").getAsString().toLowerCase()));
        }
        // The row is found by its label, and the tap goes to the image inside that row.
        click(itemWith(circles, "love").findViewById(R.id.iv_channelImg));
        // Loading the topics is asynchronous, so the test polls until the new fragment is in front
        // and shows the topic, instead of asserting right away.
        waitFor(() -> front() instanceof SearchFragment && texts(front().getView()).contains("Romance"));
        assertEquals(4, cards(front().getView()).getAdapter().getItemCount());

        // After "see more", shown() is -1 until the grid is visible with an adapter, so waiting
        // for exactly 3 also waits for the grid to appear.
        click(itemWith(front().getView(), "Romance").findViewById(R.id.see_more));
        waitFor(() -> texts(front().getView()).contains("Romance") && shown(front().getView()) == 3);
        // The view holder is read right after the wait, so position 0 must already be laid out;
        // the resulting preview intent carries the card id and the "search" origin.
        click(cards(front().getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_icon));
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(CardPreviewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("101", card.getStringExtra("id"));
        assertEquals("search", card.getStringExtra("type"));
    }

    @Test
    public void slotsOfTheWheelOpenACardAnArticleAndACampaign() throws Exception {
        openHome();
        RecyclerView slots = (RecyclerView) home.findViewById(R.id.editorial_content_rv);

        // slot() returns the first grid position whose slot has the given type and throws an
        // AssertionError if there is none.
        int card = slot(10);
        click(slots.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.slot_icon));
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(CardPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The expected id is read from the static slot list the fragment filled, so the check
        // follows whatever the server served.
        assertEquals(String.valueOf(WheelFragment.slotsList.get(card).getCard().getId()), preview.getStringExtra("id"));

        int article = slot(20);
        click(slots.findViewHolderForAdapterPosition(article).itemView.findViewById(R.id.slot_icon));
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals("article", read.getStringExtra("type"));
        // Robolectric does not start the next activity by itself, so the captured intent is used
        // to build one and prove that it alone is enough to show the article.
        ArticleActivity articleScreen = Robolectric.buildActivity(ArticleActivity.class, read).setup().get();
        int articleId = WheelFragment.slotsList.get(article).getArticle().getId();
        assertTrue(texts(articleScreen.getWindow().getDecorView()).contains(articleTitle(articleId)));

        int campaign = slot(30);
        click(slots.findViewHolderForAdapterPosition(campaign).itemView.findViewById(R.id.slot_icon));
        waitFor(() -> front() instanceof CampaignFragment);
        View screen = front().getView();
        // Both expected counts come from the slot's own collection, not from fixed numbers.
        int articles = WheelFragment.slotsList.get(campaign).getCollection().getArticles().size();
        assertEquals(articles, ((RecyclerView) screen.findViewById(R.id.campaign_recyclerview)).getAdapter().getItemCount());
        assertEquals(WheelFragment.slotsList.get(campaign).getCollection().getCards().size(),
                ((RecyclerView) screen.findViewById(R.id.campaign_cards)).getAdapter().getItemCount());
        int firstId = WheelFragment.slotsList.get(campaign).getCollection().getArticles().get(0).getId();
        // tap() climbs from the title to the nearest parent with a click listener, which here is
        // the article's row.
        tap(screen, articleTitle(firstId));
        Intent fromCampaign = shadowOf(home).getNextStartedActivity();
        assertEquals("campaign_article", fromCampaign.getStringExtra("type"));
        ArticleActivity campaignArticle = Robolectric.buildActivity(ArticleActivity.class, fromCampaign).setup().get();
        assertTrue(texts(campaignArticle.getWindow().getDecorView()).contains(articleTitle(firstId)));
        // no article holds "party", so none matches it with a word of the first one's title
        String word = articleTitle(firstId).split(" ")[0];
        ((ChipsInput) screen.findViewById(R.id.et_serach)).getEditText().setText("party " + word);
        // The count is read right after setText with no wait, so the filter must update the
        // adapter synchronously.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.campaign_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void chosenKeywordsSearchExactlyAndAreRememberedForTheUser() throws Exception {
        // Signing in must come before openHome, because the app reads the stored token when it
        // starts.
        BackendState.User user = signIn();
        openHome();
        click(home.findViewById(R.id.tab_search));
        waitFor(() -> front() instanceof SearchAndExploreFragment);
        final View screen = front().getView();
        click(screen.findViewById(R.id.mSearchTapView));
        ((ChipsInput) screen.findViewById(R.id.chips_input)).getEditText().setText("birth");
        tap(screen.findViewById(R.id.tags_recycle_view), "birthday");
        // tagged() counts the catalogue cards carrying the tag, so an exact search must show
        // exactly that many.
        final int tagged = tagged("birthday");
        waitFor(() -> shown(screen) == tagged);
        assertTrue(texts(screen).contains("Previewing word matches"));
        // The server keeps the user's keywords with the latest choice first.
        assertEquals("birthday", user.keywords.getFirst());
    }

    @Test
    public void typedWordsSearchLooselyAndAWordWithNoCardsIsReportedWithTheOfferToAskByEmail() throws Exception {
        openHome();
        ChipsInput wheelChips = (ChipsInput) home.findViewById(R.id.chips_input);
        // Here the chips input sits on the wheel itself, so choosing a tag there opens a
        // SearchFragment.
        wheelChips.getEditText().setText("birth");
        tap(home.findViewById(R.id.tags_recycle_view), "birthday");
        waitFor(() -> front() instanceof SearchFragment);
        final View screen = front().getView();
        final int tagged = tagged("birthday");
        waitFor(() -> shown(screen) == tagged);
        final ChipsInput chips = (ChipsInput) screen.findViewById(R.id.chips_input);

        // one unknown word among known ones: browse/search ranks the cards with any of them
        enter(chips, "qqqq");
        // The wait is for two chips because the known tag from before stays chipped beside the new
        // word.
        waitFor(() -> chips.getSelectedChipList().size() == 2);
        // A loose search may rank in more cards than the tag alone, so only a lower bound holds.
        waitFor(() -> shown(screen) >= tagged);
        // While a known word remains in the search, no missed search is reported.
        assertTrue(server.state.missedSearches.isEmpty());

        // the chips taken off again, newest first, then the unknown word alone
        tap(chips, "qqqq");
        tap(chips, "birthday");
        // The email button must already show while the unknown word is only typed, before it is
        // entered as a chip.
        chips.getEditText().setText("qqqq");
        assertTrue(screen.findViewById(R.id.email_bt).isShown());
        enter(chips, "qqqq");
        // The entered word alone matches nothing, so the server records it as a missed search.
        waitFor(() -> server.state.missedSearches.contains("qqqq"));
        waitFor(() -> cards(screen).getVisibility() == View.GONE);
        // The message is read from the served text table, so the check does not depend on its
        // wording.
        assertTrue(texts(screen).contains(server.catalogue.text().get("app_card_request_email_msg").getAsString()));
        click(screen.findViewById(R.id.email_bt));
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to the address stored under "contact" in the preferences.
        assertEquals(prefs().getValue("contact", null), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("qqqq"));
    }

    @Test
    public void aTopicWithoutCardsSaysSoAndReportsTheEmptySearchText() throws Exception {
        // The second circle's first topic is emptied in the served catalogue before openHome,
        // because the app fetches the config at launch and a later edit would not reach it.
        JsonObject birthday = server.catalogue.config.getAsJsonObject("homescreen").getAsJsonArray("items")
                .get(1).getAsJsonObject().getAsJsonArray("kids").get(0).getAsJsonObject();
        birthday.add("cards", new JsonArray());
        openHome();
        click(itemWith(home.findViewById(R.id.list), "celebrate").findViewById(R.id.iv_channelImg));
        waitFor(() -> front() instanceof SearchFragment && texts(front().getView()).contains("Birthday"));
        click(itemWith(front().getView(), "Birthday").findViewById(R.id.see_more));
        waitFor(() -> texts(front().getView()).contains("No matches, search again"));
        // Waiting for exactly one report also catches a screen that reports the same empty search
        // twice.
        waitFor(() -> server.state.missedSearches.size() == 1);
        assertEquals("", server.state.missedSearches.get(0));
    }

    @Test
    public void exploreShufflesOpensAStyleListsArtistsAndAsksASignedOutUserToSignIn() throws Exception {
        openHome();
        click(home.findViewById(R.id.tab_search));
        waitFor(() -> front() instanceof SearchAndExploreFragment);
        final View explore = front().getView();
        tapRow(explore, R.id.rvExplore, "Shuffle: a random handful of cards");
        // Shuffle is expected to show the whole catalogue's card count.
        waitFor(() -> shown(explore) == server.catalogue.cards.size());
        // Favouriting while signed out must open the sign-in dialog rather than call the server.
        click(cards(explore).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_empty));
        assertLoginPrompt();

        // The up button sits in a child fragment tagged "action_bar" inside the current screen.
        click(actionBarHome(front()));
        tapRow(explore, R.id.rvExplore, "Holidays through the year");
        // The check on the view's identity keeps the wait from passing on the explore screen that
        // is still in front.
        waitFor(() -> front().getView() != explore && texts(front().getView()).contains("Seasonal"));
        assertEquals(5, cards(front().getView()).getAdapter().getItemCount());

        home.onBackPressed();
        // the row ignores taps within a second of the last one, counted from boot
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tapRow(explore, R.id.rvExplore, "Browse by artist");
        waitFor(() -> front() instanceof ArtistFragment);
        tap(front().getView(), "Ben Okafor");
        Intent artist = shadowOf(home).getNextStartedActivity();
        // The default 0 makes a missing extra fail instead of matching.
        assertEquals(2, artist.getIntExtra("artist_id", 0));
        final ArtisitActivity cardsOfArtist = Robolectric.buildActivity(ArtisitActivity.class, artist).setup().get();
        final RecyclerView grid = (RecyclerView) cardsOfArtist.findViewById(R.id.artist_rv);
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        assertTrue(texts(cardsOfArtist.getWindow().getDecorView()).contains("Ben Okafor"));
        // the title filter keeps the cards whose title starts with the text, whatever its case
        ((TextView) cardsOfArtist.findViewById(R.id.et_serach)).setText("CA");
        // "CA" keeps two of the five cards; "and" keeps none and brings up the empty-search
        // placeholder.
        assertEquals(2, grid.getAdapter().getItemCount());
        ((TextView) cardsOfArtist.findViewById(R.id.et_serach)).setText("and");
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(cardsOfArtist.findViewById(R.id.placeholder_search).isShown());

        home.onBackPressed();
        // Signed out, the history row shows the sign-in dialog, and the explore screen stays in
        // front.
        tapRow(explore, R.id.rvExplore, "Your faves and history");
        assertLoginPrompt();
        assertTrue(front().getView() == explore);
    }

    @Test
    public void aCampaignLinkOpensItsQuickSendCards() throws Exception {
        // The flag is set before the splash is built, so the link is handled on the later-run
        // path.
        prefs().setBool("first_run", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "campaign/SPRING25"));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // The splash finishes once it has started its next screens; polling waits out its
        // asynchronous work.
        waitFor(() -> splash.isFinishing());
        // the home screen with the campaign's cards above it
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Intents come off the shadow's queue in start order: the quick-send screen first, then
        // home.
        assertEquals(QuicSendCardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Quick send is only built after the config is stored, as openHome also requires.
        waitFor(() -> !prefs().getValue("config_obj", "").isEmpty());

        QuicSendCardsActivity quickSend = Robolectric.buildActivity(QuicSendCardsActivity.class, next).setup().get();
        // The campaign uid from the link's last path segment is kept in a static field of the
        // quick-send screen.
        assertEquals("SPRING25", QuicSendCardsActivity.campaign_uid);
        final View screen = quickSend.getSupportFragmentManager().findFragmentByTag("search").getView();
        waitFor(() -> texts(screen).contains("Quick Send"));
        // The first row of the search grid holds a nested list, and its adapter carries the
        // campaign's four cards.
        RecyclerView row = (RecyclerView) cards(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cards_recycler_adapter);
        assertEquals(4, row.getAdapter().getItemCount());
        click(row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_icon));
        Intent card = shadowOf(quickSend).getNextStartedActivity();
        assertEquals("quicksend", card.getStringExtra("type"));
        // The card preview is told it came from quick send.
        assertEquals("110", card.getStringExtra("id"));
    }

    @Test
    public void historyListsKeywordsAndViewedCardsAndLeadsToTheirSearchTheFavouritesAndTheRecentSends() throws Exception {
        BackendState.User user = signIn();
        // All history is seeded on the server user before openHome, so the first load already has
        // it: two viewed cards, one rated and one used.
        user.keywords.add("roses");
        user.viewedCards.add(101);
        user.viewedCards.add(105);
        user.ratedCards.add(110);
        user.usedCards.add(113);
        openHome();
        openHistory();
        waitFor(() -> texts(front().getView()).contains("roses"));
        // The two viewed card ids give two rows in the last-opened list.
        assertEquals(2, ((RecyclerView) front().getView().findViewById(R.id.rvLastOpened)).getAdapter().getItemCount());

        tap(front().getView().findViewById(R.id.rvLastWordSearch), "roses");
        final int roses = tagged("roses");
        // Tapping a remembered keyword runs the exact tag search, so the grid shows as many cards
        // as carry that tag.
        waitFor(() -> front() instanceof SearchAndExploreFragment && shown(front().getView()) == roses);

        home.onBackPressed();
        waitFor(() -> front() instanceof HistoryFragment && texts(front().getView()).contains("roses"));
        click(front().getView().findViewById(R.id.rlMyLastFav));
        // The favourites list shows only the one rated card, whose id the preview then receives.
        waitFor(() -> front() instanceof FavouriteFragment && shown(front().getView()) == 1);
        click(cards(front().getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_icon));
        assertEquals("110", shadowOf(home).getNextStartedActivity().getStringExtra("id"));

        home.onBackPressed();
        waitFor(() -> front() instanceof HistoryFragment && texts(front().getView()).contains("roses"));
        click(front().getView().findViewById(R.id.rlMyLastSent));
        // The same favourites screen lists the used cards when opened from the last-sent row.
        waitFor(() -> front() instanceof FavouriteFragment && shown(front().getView()) == 1);
        click(cards(front().getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_icon));
        assertEquals("113", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theHeartFavouritesACardAndUnfavouringItInTheFavouritesEmptiesThem() throws Exception {
        final BackendState.User user = signIn();
        // The rated-card set is static, so it is cleared to keep favourites from earlier tests out
        // of the heart state.
        Constants.ratedCards.clear();
        openHome();
        click(home.findViewById(R.id.tab_search));
        waitFor(() -> front() instanceof SearchAndExploreFragment);
        final View explore = front().getView();
        tapRow(explore, R.id.rvExplore, "Shuffle: a random handful of cards");
        waitFor(() -> shown(explore) > 0);
        click(cards(explore).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_empty));
        // The tap is only counted once the server records the rating.
        waitFor(() -> user.ratedCards.size() == 1);

        click(actionBarHome(front()));
        openHistory();
        click(front().getView().findViewById(R.id.rlMyLastFav));
        waitFor(() -> front() instanceof FavouriteFragment && shown(front().getView()) == 1);
        // The filled heart is the unfavourite control; once the server clears the rating, the
        // empty-favourites text from the served table appears.
        click(cards(front().getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_filled));
        waitFor(() -> user.ratedCards.isEmpty());
        assertTrue(texts(front().getView()).contains(server.catalogue.text().get("app_no_favourites").getAsString()));

        // opened and left again before the server answers
        home.onBackPressed();
        waitFor(() -> front() instanceof HistoryFragment);
        // Any task queued on AsyncTask's serial executor after this cannot start until the latch
        // opens, so whatever the next click puts there completes only after the back press.
        CountDownLatch answer = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        click(front().getView().findViewById(R.id.rlMyLastFav));
        home.onBackPressed();
        // Releasing the latch lets the held work finish; settle then drains it, and the history
        // screen must still be in front.
        answer.countDown();
        settle();
        assertTrue(front() instanceof HistoryFragment);
    }

    @Test
    public void theArticlesTabListsArticlesToReadShareAndFavourite() throws Exception {
        final BackendState.User user = signIn();
        // As in the heart test, the static rated set is cleared first.
        Constants.ratedCards.clear();
        openHome();
        click(home.findViewById(R.id.tab_articles));
        waitFor(() -> front() instanceof ArticleFragment);
        // The static list is filled by the fragment, and the articles grid must show every entry
        // in it.
        List<Article> articles = ArticleFragment.collection_article;
        assertEquals(articles.size(), ((RecyclerView) front().getView().findViewById(R.id.article_rv)).getAdapter().getItemCount());
        final int id = articles.get(0).getId();
        tap(front().getView(), articleTitle(id));
        Intent read = shadowOf(home).getNextStartedActivity();
        // The type tells the article screen it was opened from the articles tab.
        assertEquals("articles_af", read.getStringExtra("type"));

        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, read).setup().get();
        assertTrue(texts(article.getWindow().getDecorView()).contains(articleTitle(id)));
        String link = server.catalogue.articles.get(id).get("share_url").getAsString();
        String shared = shared(article);
        // The shared text is passed as the failure message so a mismatch shows what was shared;
        // only its ending must match the catalogue's share link.
        assertTrue(shared, shared.endsWith(link));

        click(article.findViewById(R.id.fav_empty));
        // The article is favourited through the first article screen and counted once the server
        // stores its id.
        waitFor(() -> user.ratedArticles.contains(id));
        // opened again from the favourites, it shares the same link
        openHistory();
        click(front().getView().findViewById(R.id.rlMyLastFav));
        waitFor(() -> front() instanceof FavouriteFragment && shown(front().getView()) == 1);
        click(cards(front().getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_icon));
        shared = shared(Robolectric.buildActivity(ArticleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());
        assertTrue(shared, shared.endsWith(link));
        // The unfavourite tap goes to the first article screen, whose heart now shows filled.
        click(article.findViewById(R.id.fav_filled));
        waitFor(() -> user.ratedArticles.isEmpty());

        // a link whose article id is not a number has nothing to show
        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "article/spring"));
        // The id segment is not a number, so the screen is expected to finish at once.
        assertTrue(Robolectric.buildActivity(ArticleActivity.class, bad).setup().get().isFinishing());
    }

    // ---- helpers ----

    /** The search tab's "faves and history" row, for a signed-in user. */
    private void openHistory() throws Exception {
        // Needs a signed-in user; signed out, the same row only shows the sign-in dialog.
        click(home.findViewById(R.id.tab_search));
        waitFor(() -> front() instanceof SearchAndExploreFragment);
        tapRow(front().getView(), R.id.rvExplore, "Your faves and history");
        waitFor(() -> front() instanceof HistoryFragment);
    }

    /** Taps the article's share button and returns the text it shares. */
    private static String shared(ArticleActivity article) {
        // The share button starts a chooser whose wrapped send intent, under EXTRA_INTENT, carries
        // the text.
        click(article.findViewById(R.id.share_url));
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        return ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static View actionBarHome(Fragment screen) {
        // Fails with a NullPointerException if the screen has no child fragment tagged
        // "action_bar".
        return screen.getChildFragmentManager().findFragmentByTag("action_bar").getView().findViewById(R.id.home);
    }

    private static void assertLoginPrompt() {
        // The latest dialog must be showing and contain the not-now button, which marks it as the
        // sign-in prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing() && prompt.findViewById(R.id.not_now_btn) != null);
    }

    /** A user the server knows, signed in on the device. */
    private BackendState.User signIn() {
        BackendState.User user = new BackendState.User();
        user.uid = "u-home";
        user.name = "Hana";
        user.phone = "+447700900321";
        // The state is locked because the server reads these maps on its own thread; the user is
        // findable both by phone and by token.
        synchronized (server.state) {
            server.state.usersByPhone.put(user.phone, user);
            server.state.usersByToken.put("home-token", user);
        }
        // Storing the token in the preferences signs the device in as this user.
        prefs().setValue("token", "home-token");
        return user;
    }

    /** The number of the server's cards that carry this tag. */
    private int tagged(String tag) {
        int n = 0;
        // Each card id is counted at most once, however its tags are listed.
        for (int id : server.catalogue.cards.keySet()) {
            if (server.catalogue.tags(id).contains(tag)) {
                n++;
            }
        }
        return n;
    }

    /** Types a word and presses the keyboard's next key. */
    private static void enter(ChipsInput chips, String word) {
        chips.getEditText().setText(word);
        // The next key makes the input turn the typed text into a chip, and idling runs the search
        // it posts.
        chips.getEditText().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the first slot of this type on the wheel's grid. */
    private static int slot(int type) {
        // Scans from position 0, so the first slot of the type wins.
        for (int i = 0; i < WheelFragment.slotsList.size(); i++) {
            if (WheelFragment.slotsList.get(i).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no slot of type " + type);
    }

    private String articleTitle(int id) {
        return server.catalogue.articles.get(id).get("title").getAsString();
    }

    private Prefs prefs() {
        // A new Prefs each call reads the same stored values, so writes made through one are seen
        // by the next.
        return new Prefs(RuntimeEnvironment.getApplication());
    }

    /** Starts the program past its first run and waits for the wheel. */
    private void openHome() throws Exception {
        prefs().setBool("first_run", false);
        // Sets the "explore" int to 1 before launch, together with the first-run flag.
        prefs().setInt("explore", 1);
        // StartTest.launch returns the intent the start flow sent on, which is used to build the
        // home screen.
        Intent next = StartTest.launch();
        // HomeActivity is built only after the config is stored, since the wheel is drawn from it.
        waitFor(() -> !prefs().getValue("config_obj", "").isEmpty());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("celebrate"));
    }

    private Fragment front() {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Scans from the most recently added fragment back, keeping only those in the main frame
        // that still have a view, so a removed screen is skipped; returns null if none qualifies.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getId() == R.id.frame_layout && fragments.get(i).getView() != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        // A null view yields an empty list, so a waitFor condition on a screen that has no view
        // yet simply stays false.
        return view == null ? new ArrayList<String>() : StartTest.texts(view);
    }

    private static RecyclerView cards(View root) {
        return (RecyclerView) root.findViewById(R.id.card_recyclerView);
    }

    /** How many cards the screen's grid shows, or -1 while it shows none. */
    private static int shown(View root) {
        RecyclerView grid = cards(root);
        // Returning -1 rather than 0 while the grid is hidden or has no adapter keeps a wait for a
        // count of 0 from passing before the grid appears.
        return grid.isShown() && grid.getAdapter() != null ? grid.getAdapter().getItemCount() : -1;
    }

    /** The shown TextView with exactly this text. */
    private static TextView textView(View view, String text) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden text is never
        // found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and case-sensitive; the first match in depth-first child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows this text. */
    private static View itemWith(View root, String text) {
        View view = textView(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // Climbs to the direct child of the nearest RecyclerView, which is the row holding the
        // text.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the text, or the nearest of its parents that answers taps. */
    private static void tap(View root, String text) {
        // Idling first lets pending layout and data posts land, so the text is on screen before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
        tapNow(root, text);
    }

    private static void tapNow(View root, String text) {
        View view = textView(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // Climbs to the first view with a click listener, starting with the text view itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Scrolls the list until a row shows the text, then taps it. */
    private static void tapRow(View root, int list, String text) {
        RecyclerView rows = (RecyclerView) root.findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Steps the scroll position by position and idles after each step so newly bound rows are
        // searched; tapNow fails if the text never showed.
        for (int i = 0; i < rows.getAdapter().getItemCount() && textView(rows, text) == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tapNow(rows, text);
    }

    private static void click(View view) {
        // performClick returns true only when a listener handled the click, so a tap on a dead
        // view fails here; idling then runs the work the listener posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
