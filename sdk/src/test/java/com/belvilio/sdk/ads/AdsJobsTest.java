/*
 * Tests rewarded video ads through advertReady and advertShow after a guest login. The listener
 * appends each event to one shared buffer, and await waits until the buffer equals an expected
 * sequence. It fails at once if the buffer stops being a prefix of that sequence. Reports the SDK
 * sends are read back from the run's server and filtered by the player's token.
 */
package com.belvilio.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Rewarded video ads through UnlockSDK.advertReady/advertShow, on the Vungle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * StringBuffer is synchronized; events accumulate across calls within a test unless cleared.
     */
    private final StringBuffer events = new StringBuffer();
    private final UnlockInterface.AdsListener listener = new UnlockInterface.AdsListener() {
        public void onAdsStart() { events.append(" start"); }
        public void onAdsError() { events.append(" error"); }
        public void onAdsFinish(boolean completion) { events.append(" finish ").append(completion); }
        public void onAdsReady(boolean isReady) { events.append(" ready ").append(isReady); }
    };

    @Test
    public void adIsReadyPlaysToTheEndAndIsReported() throws Exception {
        GameRun run = GameRun.start();
        final String token = run.loginAsGuest();
        // The first call returns false: readiness arrives later through onAdsReady.
        assertFalse(UnlockSDK.getInstance().advertReady(run.game, listener));
        await(" ready true");
        assertTrue(UnlockSDK.getInstance().advertShow(run.game));
        // The expected text includes the earlier " ready true", because the buffer is never
        // cleared in this test.
        await(" ready true start finish true");
        final List<String> reported = new ArrayList<String>();
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Rebuilt on each pass, because the report list keeps growing while the check
                // runs.
                reported.clear();
                for (Map<String, String> r : run.server.getReports()) {
                    if (token.equals(r.get("user_id")) && r.containsKey("ads_event")) {
                        reported.add(r.get("ads_type") + " " + r.get("ads_position") + " " + r.get("ads_event") + " " + r.get("ads_state"));
                    }
                }
                // Exactly three matching reports are expected: ready, start and end.
                return reported.size() == 3;
            }
        });
        assertTrue(reported.toString(), reported.contains("vungle DEFAULT adsready 2"));
        assertTrue(reported.toString(), reported.contains("vungle DEFAULT adsstart 1"));
        assertTrue(reported.toString(), reported.contains("vungle DEFAULT adsend 1"));
    }

    @Test
    public void aRecreatedGameHearsItsAd() throws Exception {
        GameRun run = GameRun.start();
        run.loginAsGuest();
        // The ad may already be ready from an earlier load, so the test only waits when the call
        // returns false.
        if (!UnlockSDK.getInstance().advertReady(run.game, listener)) await(" ready true");
        // Starting again in the same application keeps the SDK's statics (GameRun resets them only
        // for a new application), so the SDK outlives the destroyed activity.
        run.controller.pause().stop().destroy();
        GameRun again = GameRun.start();
        events.setLength(0);
        if (!UnlockSDK.getInstance().advertReady(again.game, listener)) await(" ready true");
        // Cleared again so the expected sequence holds only what advertShow causes.
        events.setLength(0);
        assertTrue(UnlockSDK.getInstance().advertShow(again.game));
        await(" start finish true");
    }

    @Test
    public void beforeLoginNoAdIsReady() throws Exception {
        GameRun run = GameRun.start();
        // Before login both calls return false, and readiness is still answered through the
        // listener.
        assertFalse(UnlockSDK.getInstance().advertShow(run.game));
        assertFalse(UnlockSDK.getInstance().advertReady(run.game, listener));
        await(" ready false");
    }

    private void await(final String expected) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                // An unexpected event fails at once with the buffer as the message, instead of
                // waiting out the timeout. For example, " ready false" fails this check against "
                // ready true".
                assertTrue(events.toString(), expected.startsWith(events.toString()));
                return events.toString().equals(expected);
            }
        });
    }
}
