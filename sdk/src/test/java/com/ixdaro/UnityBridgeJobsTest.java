/*
 * Drives the SDKManager implementation as a Unity game would, inside GameRun's game activity,
 * which has a test server behind it. Each test clears the singleton and registers all four
 * callbacks on the object "SDK". It then clicks the SDK's own screens by view id and waits on
 * UnityPlayer.messages through message(). message() consumes the awaited message together with
 * every one before it, so successive calls also check the order in which messages arrive. Payment
 * goes through GoogleIabAct against a billing service bound by Robolectric. Sharing goes through
 * FbUtilActivity, and role reports and orders are read back from the test server.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.android.vending.billing.StandInBillingService;

import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.google.GoogleIabAct;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The Unity bridge's jobs, called as Unity calls them: SDKManager.getInstance() in the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeJobsTest {
    /**
     * A bare fragment without braces, spliced into the JSON passed to pay, onLoginServer, share
     * and invite.
     */
    private static final String ROLE = "\"Server_Id\":\"s1\",\"Server_Name\":\"Server 1\",\"Role_Id\":\"r9\","
            + "\"Role_Name\":\"Hero\",\"Role_Level\":\"12\"";
    private GameRun run;
    private SDKManagerImpl sdk;

    @Before
    public void setUp() throws Exception {
        Field instance = SDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static singleton so getInstance binds to this test's game activity.
        instance.set(null, null);
        run = GameRun.start();
        UnityPlayer.currentActivity = run.game;
        UnityPlayer.messages.clear();
        sdk = SDKManager.getInstance();
        sdk.setUserCallback("SDK", "OnUser");
        sdk.setPayCallback("SDK", "OnPay");
        sdk.setAdCallback("SDK", "OnAd");
        // message() only matches the object "SDK", so every callback is registered under that
        // name.
        sdk.setSocialCallback("SDK", "OnSocial");
    }

    @Test
    public void loginSendsTheTokenToUnity() throws Exception {
        // Both calls run off the main thread back to back, before init has had a chance to report.
        Thread unity = new Thread(() -> { // Unity's thread calls init and login in one frame
            sdk.init(null);
            sdk.login();
        });
        unity.start();
        unity.join();
        message("OnUser", SDKCallback.UserResultCode.InitSuccess);
        run.click("login_playnow_iv");
        // message() has already consumed everything up to InitSuccess. No "Init Success" may
        // remain, so init reports only once even with login following at once.
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m[2].contains("Init Success")));
        run.click("selectbinding_continue_bt");
        JSONObject user = new JSONObject(message("OnUser", SDKCallback.UserResultCode.LoginSuccess));
        // A guest login gives a 32-character token. The channel and user_sdk values are expected
        // to be fixed.
        assertEquals(32, user.getString("token").length());
        assertEquals("900004", user.getString("channel"));
        assertEquals("unlock", user.getString("user_sdk"));
        assertTrue(sdk.isLogined());
    }

    @Test
    public void payReachesUnityWithTheGamesOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bind to this Play billing component resolves to StandInBillingService, and setPurchase
        // gives it a purchase of the Google SKU.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending",
                "com.android.vending.billing.InAppBillingService"), new StandInBillingService(app));
        StandInBillingService.setPurchase("unlock_twboss_google_1");
        login();
        sdk.pay("{" + ROLE + ",\"Product_Price\":\"6\",\"Product_Id\":\"gem60\",\"Product_Name\":\"60 Gems\","
                + "\"Product_Desc\":\"Gems\",\"CpOrder_Id\":\"cp-77\",\"Product_Type\":\"Gem\"}");
        // CloseWaiting arrives once pay has shown its method chooser, before any method is picked.
        message("OnPay", SDKCallback.PayResultCode.CloseWaiting);
        run.click("pay_choose_google_rl");
        final ShadowActivity iab = shadowOf(Robolectric.buildActivity(GoogleIabAct.class, started()).setup().get());
        // Waits until GoogleIabAct has launched the purchase intent sender. Only then is the
        // result fed back.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return iab.getLastIntentSenderRequest() != null;
            }
        });
        // Feeds the billing service's purchase result back as the activity result for request code
        // 10001.
        iab.callOnActivityResult(10001, StandInBillingService.getPurchaseResultCode(), StandInBillingService.getPurchaseResultData());
        assertTrue(message("OnPay", SDKCallback.PayResultCode.PaySuccess).startsWith("Pay Success!"));
        Map<String, String> order = new ArrayList<Map<String, String>>(run.server.getOrders().values()).get(run.server.getOrders().size() - 1);
        // The array holds key and value pairs. The price "6" is stored as "6.0" USD, and
        // third_goods_id holds the Google SKU set above.
        String[] expected = {"money", "6.0", "money_type", "USD", "game_name", "Brave Legends", "server_id", "s1",
                "role_id", "r9", "role_level", "12", "goods_id", "gem60", "third_goods_id", "unlock_twboss_google_1",
                "cp_trade_sn", "cp-77"};
        for (int i = 0; i < expected.length; i += 2) {
            // Using the key as the assertion message makes a failure name the field that differs.
            assertEquals(expected[i], expected[i + 1], order.get(expected[i]));
        }
    }

    @Test
    public void onLoginServerReportsTheRoleByType() throws Exception {
        String token = new JSONObject(login()).getString("token");
        // Type 1 reports as "create", type 2 as "levelup" and type 3 as "quit". Type 0, used
        // below, reports as "enter".
        for (int type : new int[]{1, 2, 3}) {
            sdk.onLoginServer("{\"Type\":" + type + "," + ROLE + "}");
        }
        List<String> reported = roleReports(token, 3);
        // A report lists type, game name, server id, server name, role id, role name and level, in
        // that order.
        assertEquals("create Brave Legends s1 Server 1 r9 Hero 12", reported.get(0));
        assertTrue(reported.get(1).startsWith("levelup "));
        assertTrue(reported.get(2).startsWith("quit "));
    }

    @Test
    public void enteringReportsAndReadiesTheAdVideo() throws Exception {
        String token = new JSONObject(login()).getString("token");
        assertFalse(sdk.isAdVideoReady());
        // Entering a server, Type 0, is also what makes the ad video ready and sends AdVideoReady.
        sdk.onLoginServer("{\"Type\":0," + ROLE + "}");
        assertEquals("Ad Video isReady=true", message("OnAd", SDKCallback.AdResultCode.AdVideoReady));
        assertTrue(sdk.isAdVideoReady());
        sdk.showAdVideo();
        // Start must come before Success, because message() consumes in order.
        message("OnAd", SDKCallback.AdResultCode.ShowAdVideoStart);
        message("OnAd", SDKCallback.AdResultCode.ShowAdVideoSuccess);
        assertTrue(roleReports(token, 1).get(0).startsWith("enter "));
    }

    @Test
    public void shareAndInviteGoThroughFacebook() throws Exception {
        login();
        // A link share with no image goes through FbUtilActivity even when no Facebook app is
        // installed.
        sdk.share("{" + ROLE + ",\"Share_Title\":\"Join\",\"Share_Content\":\"Come\",\"Invite_Content\":\"c1\"}", null);
        facebook();
        assertTrue(message("OnSocial", SDKCallback.SocialResultCode.ShareSuccess).startsWith("Share Success! Data="));
        sdk.invite("{" + ROLE + ",\"Invite_Content\":\"c1\"}", null);
        facebook();
        message("OnSocial", SDKCallback.SocialResultCode.InviteSuccess);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An image share needs the Facebook app, so without the com.facebook.katana package it
        // fails at once.
        sdk.share("{}", png.toByteArray());
        assertTrue(message("OnSocial", SDKCallback.SocialResultCode.ShareFailed).endsWith("Facebook is not installed."));
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(run.game.getPackageManager()).installPackage(facebookApp);
        sdk.share("{}", png.toByteArray());
        facebook();
        message("OnSocial", SDKCallback.SocialResultCode.ShareSuccess);
        // Makes the next dialog end as a cancel. The SDK reports that under ShareFailed with the
        // text "Share Cancel!".
        ShareDialog.setNextOutcome(true, null);
        sdk.share("{" + ROLE + ",\"Share_Title\":\"Join\",\"Invite_Content\":\"c1\"}", null);
        facebook();
        assertEquals("Share Cancel!", message("OnSocial", SDKCallback.SocialResultCode.ShareFailed));
    }

    @Test
    public void pagesOpenFromUnity() throws Exception {
        // Init alone is enough here, because opening pages needs no login.
        init();
        sdk.likePage("https://www.facebook.com/game.page/");
        assertEquals("https://www.facebook.com/game.page/", started().getDataString());
        message("OnSocial", SDKCallback.SocialResultCode.LikePageSuccess);
        sdk.openUserCenter();
        // openUserCenter opens a fixed page rather than the one passed to likePage.
        assertEquals("https://www.facebook.com/examplegame.page/", started().getDataString());
        sdk.showStore();
        assertEquals("https://play.google.com/store/apps/details?id=" + run.game.getPackageName(), started().getDataString());
    }

    /** The role reports of this user, once there are that many: type and role fields. */
    private List<String> roleReports(final String token, final int count) throws Exception {
        // Cleared on each poll, so retries don't count a report twice. More reports than count
        // never satisfy the wait.
        final List<String> reported = new ArrayList<String>();
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                reported.clear();
                for (Map<String, String> r : run.server.getReports()) {
                    // Keeps only this user's reports whose api contains "method=user.".
                    if (token.equals(r.get("user_id")) && r.get("api").contains("method=user.")) {
                        reported.add(r.get("type") + " " + r.get("game_name") + " " + r.get("server_id") + " "
                                + r.get("server_name") + " " + r.get("role_id") + " " + r.get("role_name") + " " + r.get("role_level"));
                    }
                }
                return reported.size() == count;
            }
        });
        return reported;
    }

    private void init() throws Exception {
        sdk.init(null);
        message("OnUser", SDKCallback.UserResultCode.InitSuccess);
    }

    /** Logs in from Unity as a guest; returns the LoginSuccess message. */
    private String login() throws Exception {
        sdk.login();
        run.click("login_playnow_iv");
        run.click("selectbinding_continue_bt");
        return message("OnUser", SDKCallback.UserResultCode.LoginSuccess);
    }

    /** Android starts the Facebook activity the SDK asked for. */
    private void facebook() throws Exception {
        Intent intent = started();
        assertEquals(FbUtilActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(FbUtilActivity.class, intent).setup();
    }

    /** Waits for the next activity started. */
    private Intent started() throws Exception {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                // Peeks without taking, so the intent stays queued until the wait succeeds.
                return shadowOf(run.game).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(run.game).getNextStartedActivity();
    }

    /** Waits for the message with that code sent to that method of the SDK object; takes it and those before it. */
    private String message(final String method, final int code) throws Exception {
        final String[] msg = new String[1];
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The SDK adds messages from other threads, so the list is read and trimmed under
                // its own lock.
                synchronized (UnityPlayer.messages) {
                    for (int i = 0; i < UnityPlayer.messages.size() && msg[0] == null; i++) {
                        String[] m = UnityPlayer.messages.get(i);
                        // Every message before the match must hold a JSON payload with a code, or
                        // getInt throws.
                        JSONObject payload = new JSONObject(m[2]);
                        if ("SDK".equals(m[0]) && method.equals(m[1]) && payload.getInt("code") == code) {
                            msg[0] = payload.getString("msg");
                            // Drops the match and everything before it, so a later call can't
                            // match the same message again.
                            UnityPlayer.messages.subList(0, i + 1).clear();
                        }
                    }
                }
                return msg[0] != null;
            }
        });
        return msg[0];
    }
}
