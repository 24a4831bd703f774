/*
 * Tests UnlockSDK's link openers. Each one starts an ACTION_VIEW intent: a web URL with no target
 * package while the matching app is missing, and an app-specific URI pinned to that package once
 * it is installed. lastStarted drains the activity's queue of started intents and returns the
 * newest, so every check sees only what was started since the previous check.
 */
package com.belvilio.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.SDKConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links opened through UnlockSDK: in the app that shows them when it is installed, else in the browser. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    private static final String PLAY = "com.android.vending", FACEBOOK = "com.facebook.katana";
    private GameRun run;
    private UnlockSDK sdk;

    @Before
    public void setUp() throws Exception {
        run = GameRun.start();
        sdk = UnlockSDK.getInstance();
        // Drains the activities started during GameRun.start, so the first assertView sees only
        // the SDK's own intent.
        lastStarted();
    }

    @Test
    public void openLinksShowsThePage() {
        sdk.openLinks(run.game, "https://example.org/news");
        assertView("https://example.org/news", null);
        // An empty URL starts nothing at all.
        sdk.openLinks(run.game, "");
        assertNull(lastStarted());
    }

    @Test
    public void googlePlayStoreShowsTheGamesPage() {
        String pkg = run.game.getPackageName();
        assertTrue(sdk.openGooglePlayStore(run.game));
        assertView("https://play.google.com/store/apps/details?id=" + pkg, null);
        install(PLAY);
        assertTrue(sdk.openGooglePlayStore(run.game));
        assertView("market://details?id=" + pkg, PLAY);
    }

    @Test
    public void facebookPageShowsThePage() {
        assertTrue(sdk.openFacebookPage(run.game, "1234567"));
        assertView("https://www.facebook.com/1234567", null);
        install(FACEBOOK);
        assertTrue(sdk.openFacebookPage(run.game, "1234567"));
        assertView("fb://page/1234567", FACEBOOK);
        assertTrue(sdk.openFacebookPage(run.game, "https://www.facebook.com/game.page/"));
        assertView("fb://facewebmodal/f?href=https://www.facebook.com/game.page/", FACEBOOK);
    }

    @Test
    public void moreGameShowsTheDevelopersPage() {
        assertTrue(sdk.openMoreGame(run.game));
        assertView(SDKConstants.GOOGLE_DEV_URL, null);
        install(PLAY);
        assertTrue(sdk.openMoreGame(run.game));
        // The developer page keeps the same URL and only gains the target package.
        assertView(SDKConstants.GOOGLE_DEV_URL, PLAY);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(run.game.getPackageManager()).installPackage(info);
    }

    private void assertView(String url, String packageName) {
        Intent intent = lastStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        // A null packageName means the intent is not pinned, so any handler may open it.
        assertEquals(packageName, intent.getPackage());
    }

    /** The newest activity started since the last call, or null. */
    private Intent lastStarted() {
        Intent last = null;
        // getNextStartedActivity removes each intent as it returns it, so the loop empties the
        // queue and keeps only the last one.
        for (Intent i = shadowOf(run.game).getNextStartedActivity(); i != null; i = shadowOf(run.game).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }
}
