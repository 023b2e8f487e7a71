package com.app.weavy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.weavy.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** The visible texts of a screen, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Launches SplashActivity as Android would and returns the intent of the screen it opens. */
    static Intent launch() throws Exception {
        return launch(null);
    }

    /** The same, started by this intent (an app link), or by the launcher when null. */
    static Intent launch(Intent intent) throws Exception {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        waitFor(() -> splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void startsAtTheWelcomePageThenTheWheelWithTheServersCircles() throws Exception {
        assertEquals(LoginWebActivity.class.getName(), launch().getComponent().getClassName());

        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        final Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // the wheel shows the config's circles by name, in lower case
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("celebrate"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("love"));
        assertTrue(new Prefs(home).getValue("api_cache", "").startsWith(server.url()));
    }

    @Test
    public void aCardOrCampaignLinkWithNothingAfterItStillStartsTheApp() throws Exception {
        launch();
        Intent card = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "card/")));
        assertEquals(HomeActivity.class.getName(), card.getComponent().getClassName());
        // a campaign link opens the quick-send cards over the home screen
        Intent campaign = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "campaign/")));
        assertEquals(QuicSendCardsActivity.class.getName(), campaign.getComponent().getClassName());
        SplashActivity.isDeepLink = false;
        SplashActivity.cardId = null;
    }
}
