package com.belvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.Util;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.view.dialog.SplashDialog;
import com.belvilio.stub.SdkServer;
import com.tw.misaza.league.legend.brave.an.unlock.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The app's start as Android runs it (a new Application, attached, then onCreate; INTERNET granted as at install),
     * with the server up: the install is reported, Facebook is activated, Adjust starts with the session parameters.
     */
    @Test
    public void appStartReportsTheInstallAndStartsAdjustWithTheSessionParameters() throws Exception {
        final SdkServer server = TestServer.get();
        Adjust.getDefaultInstance().teardown(); // an Adjust an earlier start left
        Adjust.setOfflineMode(true); // Adjust keeps its packages instead of sending them to its servers
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // newApplication attaches the base context. onCreate is then called separately, in the
        // order Android uses.
        final Application app = Instrumentation.newApplication(GameApplication.class,
                RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        // The install report is the user.init call carrying the configured game id 1001.
        TestServer.await(() -> server.getReports().stream().anyMatch(r -> r.get("api").equals("method=user.init")
                && "1001".equals(r.get("game_id"))));
        final Map<?, ?>[] saved = new Map<?, ?>[1];
        // Adjust keeps its session callback parameters in a file. This waits until the SDK has
        // added unlock_openid to them.
        TestServer.await(() -> (saved[0] = Util.readObject(app, "AdjustSessionCallbackParameters",
                "Session Callback parameters", Map.class)) != null && saved[0].containsKey("unlock_openid"));
        Map<?, ?> params = saved[0];
        assertEquals("1001", params.get("unlock_game_id"));
        assertFalse(params.get("unlock_openid").toString().isEmpty());
        // The first AppEventsLogger line is the app's activation.
        assertEquals("activateApp: " + app.getPackageName(), ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        // Torn down so later tests start without this Adjust instance.
        Adjust.getDefaultInstance().teardown();
    }

    @Test
    public void initSetsDebugLoggingAsItsParameterSays() throws Exception {
        GameRun run = GameRun.start(); // the game calls init(this, true)
        UnlockSDK.getInstance().Log_W("logged while debug");
        // The same init, now with false, must stop Log_W output.
        UnlockSDK.getInstance().init(run.game, false);
        UnlockSDK.getInstance().Log_W("logged without debug");
        List<String> logs = ShadowLog.getLogsForTag("UnlockSDK").stream().map(item -> item.msg).collect(Collectors.toList());
        assertTrue(logs.contains("logged while debug"));
        assertFalse(logs.contains("logged without debug"));
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("UnlockI").stream()
                .filter(item -> item.msg.startsWith("UnlockI:onCreate ")).findFirst().get().type); // a release build
    }

    @Test
    public void splashShowsAndClosesItselfAfterTwoSeconds() throws Exception {
        GameRun run = GameRun.start();
        // Taken before splash is called, so the measured span covers the dialog's whole showing.
        long shown = System.currentTimeMillis();
        final Dialog splash = UnlockSDK.getInstance().splash(run.game, true);
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // await fails after 20 seconds, which bounds how long the splash may stay.
        TestServer.await(() -> !splash.isShowing());
        assertTrue(System.currentTimeMillis() - shown >= 2000);
    }

    /** The game forwards its own lifecycle: in the background the login dialog hides, back in front it shows. */
    @Test
    public void theGamesLifecycleReachesTheSdk() throws Exception {
        GameRun run = GameRun.start();
        final Dialog login = run.dialog();
        assertTrue(login.isShowing());
        // Reaches the SDK only through GameActivity's onPause and onStop forwards.
        run.controller.pause().stop();
        assertFalse(login.isShowing());
        run.controller.restart().resume();
        // The dialog may show again only after posted work runs, so this waits.
        TestServer.await(() -> login.isShowing());
    }
}
