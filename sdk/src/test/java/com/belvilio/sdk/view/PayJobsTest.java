/*
 * Exercises the SDK's pay call from the game's side under Robolectric: the payment choice dialog,
 * a Google Play purchase through a bound billing service, web pay in a WebView with a JavaScript
 * bridge, the Amazon path, proofs the server refuses, purchases left unfinished, and Google
 * product prices. setUp routes binds of the Play billing component to a StandInBillingService,
 * grants storage, starts a GameRun and makes the server accept purchases. Each test calls pay,
 * which sends its outcome to the shared paid answer. The test then reads that answer along with
 * the TestServer's order records, or the PayResultDb and PendingOrderDb tables on the device.
 * nextStart repeats the application start so that stored orders are sent again.
 */
package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.android.vending.billing.StandInBillingService;
import com.belvilio.UnlockConstant;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.google.GoogleIabAct;
import com.belvilio.sdk.google.order.GoogleIabOrdersHandler;
import com.belvilio.sdk.google.order.PayResultDb;
import com.belvilio.sdk.google.order.PendingOrderDb;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Paying from the game's call: the choice dialog, Google Play, web pay, Amazon, resending proofs, product prices. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * The billing component the SDK binds to. The shadow application routes each bindService for
     * this name to whichever StandInBillingService was last registered for it.
     */
    private static final ComponentName BILLING = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives the game's pay callback. Tests read it through get(), answer and count, and clear
     * answer between two pay calls.
     */
    private final GameRun.Answer<String> paid = new GameRun.Answer<String>();
    private GameRun run;

    @Before
    public void setUp() throws Exception {
        // Clears any purchase left over from an earlier test before the billing service is
        // registered.
        StandInBillingService.setPurchase(null);
        shadowOf(app).setComponentNameAndServiceForBindService(BILLING, new StandInBillingService(app));
        // Write permission and a mounted external storage are set before the GameRun starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run = GameRun.start();
        // The server accepts purchase proofs unless a test turns refusal on.
        run.server.setRefusePurchase(false);
    }

    @Test
    public void googlePlayPurchaseIsConfirmedAndEndsInSuccess() throws Exception {
        StandInBillingService.setPurchase("gem_100");
        String order = payWithGoogle(true);
        // The success answer is "success " followed by a JSON object, so the prefix is cut before
        // parsing, and pay_type and cp_trade_sn are read from the rest.
        JSONObject result = new JSONObject(paid.get().substring("success ".length()));
        assertEquals("google", result.getString("pay_type"));
        assertEquals("cp-1", result.getString("cp_trade_sn"));
        awaitStatus(order, "confirmed");
        // The order records is_game_currency as "0", the same value the web pay URL carries in the
        // web test.
        assertEquals("0", run.server.getOrders().get(order).get("is_game_currency"));
        // Once the order is confirmed, its proof must no longer be kept in PayResultDb.
        assertFalse(new PayResultDb(app).containsOrder(order));
        // Polls the log tag until a purchase event with EUR appears, matching the Currency passed
        // by pay.
        TestServer.await(() -> ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .anyMatch(log -> log.msg.contains("event fb_mobile_purchase ") && log.msg.contains("fb_currency=EUR")));
    }

    @Test
    public void unpaidPurchaseScreenEndsInCancel() throws Exception {
        // No purchase is set, so the purchase screen answers without one. The game gets "cancel"
        // and the server order stays placed.
        String order = payWithGoogle(true);
        assertEquals("cancel", paid.get());
        assertEquals("placed", run.server.getOrders().get(order).get("status"));
    }

    @Test
    public void payBeforeLoginIsRefused() throws Exception {
        // No login happens in this test, so pay is called without a user and the game must get
        // "fail -1010".
        pay();
        assertEquals("fail -1010", paid.get());
        assertEquals("empty user id", UnlockConstant.ErrorType.EMPTY_USER_ID.getErrMsg());
    }

    @Test
    public void webPayPageResultReachesTheGame() throws Exception {
        run.loginAsGuest();
        pay();
        run.waitFor("pay_choose_other_ll");
        run.back();
        assertEquals(1, paid.count); // one back press, one cancel
        // Clearing the first answer means the final assertion reads only the second pay's result.
        paid.answer = null;
        pay();
        run.click("pay_choose_other_ll");
        run.waitFor("webthirdpay_webview");
        WebView web = (WebView) run.view("webthirdpay_webview");
        // With canGoBack set, a back press must step the page back once and not close the pay
        // screen.
        shadowOf(web).setCanGoBack(true);
        run.back();
        assertEquals(1, shadowOf(web).getGoBackInvocations()); // one page back
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(run.server.getBaseUrl() + "?ct=pay&ac=pay_list&") && url.contains("is_game_currency=0"));
        // Fetches the pay page from the test server and reads the whole body, since the \A
        // delimiter matches only at the start of input.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<td id=\"goods_name\">100 gold</td>"));
        ((WebThirdPayLayout.JSInterface) shadowOf(web).getJavascriptInterface("unlocksdk")).webview_pay_cancel();
        assertEquals("cancel", paid.get());
    }

    @Test
    public void webPayBridgeAnswersOnlyPagesOfThePaySite() throws Exception {
        run.loginAsGuest();
        pay();
        run.click("pay_choose_other_ll");
        run.waitFor("webthirdpay_webview");
        WebView web = (WebView) run.view("webthirdpay_webview");
        // The pay URL is saved so the same page can be loaded again after the visit to another
        // site.
        String payUrl = shadowOf(web).getLastLoadedUrl();
        WebThirdPayLayout.JSInterface bridge = (WebThirdPayLayout.JSInterface) shadowOf(web).getJavascriptInterface("unlocksdk");
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://wallet.example.com/checkout"); // the player follows a link to another site
        shadowOf(Looper.getMainLooper()).idle();
        // While a page from another site is shown, a cancel through the bridge must leave
        // paid.answer null.
        bridge.webview_pay_cancel();
        assertNull(paid.answer);
        web.loadUrl(payUrl);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the pay URL is loaded again, the same bridge call must reach the game as "cancel".
        bridge.webview_pay_cancel();
        assertEquals("cancel", paid.get());
    }

    @Test
    public void payAfterTheGameIsRecreatedShowsOnTheNewActivity() throws Exception {
        run.loginAsGuest();
        pay();
        run.waitFor("pay_choose_other_ll");
        run.controller.recreate(); // the screen turns; the new game Activity logs in and asks to pay again
        // The new activity's login shows the binding choice, and continuing as a guest comes
        // before the second pay call.
        run.click("selectbinding_continue_bt");
        pay(run.controller.get());
        run.waitFor("pay_choose_other_ll");
        // The pay dialog must belong to the recreated activity, compared by identity.
        assertSame(run.controller.get(), run.dialogActivity());
    }

    @Test
    public void refusedProofIsKeptShownAndSentAgainOnTheNextStart() throws Exception {
        run.server.setRefusePurchase(true);
        StandInBillingService.setPurchase("gem_100");
        String order = payWithGoogle(true);
        paid.get(); // the game's answer comes after the SDK has sent the proof and asked the order's state
        // The refused proof stays in PayResultDb and the server order stays placed.
        assertTrue(new PayResultDb(app).containsOrder(order));
        assertEquals("placed", run.server.getOrders().get(order).get("status"));

        // Logging in again and switching reaches the login screen. The log icon is clicked after
        // login_login_tv has been tapped four times.
        run.game.login();
        run.click("selectbinding_switch_ll");
        for (int i = 0; i < 4; i++) {
            run.click("login_login_tv");
        }
        run.click("login_log_iv");
        run.waitFor("loginfo_content_tv");
        // The log text must mention the kept order's id.
        assertTrue(((TextView) run.view("loginfo_content_tv")).getText().toString().contains(order));

        run.server.setRefusePurchase(false);
        // With refusal off, the next start must send the kept proof. The order becomes confirmed
        // and leaves PayResultDb.
        nextStart();
        awaitStatus(order, "confirmed");
        assertFalse(new PayResultDb(app).containsOrder(order));
    }

    @Test
    public void purchaseLeftUnfinishedIsRecoveredOnTheNextStart() throws Exception {
        StandInBillingService.setPurchase("gem_100");
        // The purchase screen never answers, so the order stays in PendingOrderDb as its only
        // entry.
        String order = payWithGoogle(false);
        assertEquals(Arrays.asList(order), new PendingOrderDb(app).getAllOrders());
        // The count of unbound connections before the next start lets the wait below tell when
        // that start has finished with the billing service.
        final int unbound = shadowOf(app).getUnboundServiceConnections().size();
        shadowOf(app).setComponentNameAndServiceForBindService(BILLING, new StandInBillingService(app) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle failed = new Bundle();
                failed.putInt("RESPONSE_CODE", 6); // the Play Store can't list the purchases this time
                return failed;
            }
        });
        nextStart();
        // The start has unbound the service after the failed listing, and the order must still be
        // pending.
        TestServer.await(() -> shadowOf(app).getUnboundServiceConnections().size() > unbound);
        assertEquals(Arrays.asList(order), new PendingOrderDb(app).getAllOrders());
        // Normal billing is restored so that the following start can list the purchase and recover
        // the order.
        shadowOf(app).setComponentNameAndServiceForBindService(BILLING, new StandInBillingService(app));
        nextStart();
        awaitStatus(order, "confirmed");
        // After recovery the order is confirmed, the pending table is empty and no proof is kept.
        assertTrue(new PendingOrderDb(app).getAllOrders().isEmpty());
        assertFalse(new PayResultDb(app).containsOrder(order));
    }

    @Test
    public void amazonInstallOffersAmazonFulfilsTheConsumableAndAnswersTheGame() throws Exception {
        // Marks the app as installed by this installer package, after which the pay dialog must
        // offer the Amazon option.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        run.loginAsGuest();
        pay();
        run.waitFor("payment_options_pay_type_amazon_rl");
        assertEquals("cp-1", value("payment_options_order_details_trade_id_item"));
        // The role line joins the server "S1" and role "Hero" from pay with " | ", giving "S1 |
        // Hero".
        assertEquals("S1 | Hero", value("payment_options_order_details_role_name_item"));
        PurchasingService.setPurchase("gem_100");
        run.click("payment_options_pay_type_amazon_rl");
        // The game's answer must name the product gem_100 bought through Amazon.
        assertTrue(paid.get(), paid.get().contains("gem_100"));
        paid.answer = null;
        pay(); // nothing paid this time
        run.click("payment_options_pay_type_amazon_rl");
        // With no new purchase set, the second Amazon attempt ends in "fail -5302".
        assertEquals("fail -5302", paid.get());
        // A one-element array lets the anonymous listener write its result, and -1 marks that no
        // response has arrived yet.
        final int[] left = {-1};
        PurchasingService.registerListener(app, new PurchasingListener() {
            public void onUserDataResponse(UserDataResponse r) { }
            public void onProductDataResponse(ProductDataResponse r) { }
            public void onPurchaseResponse(PurchaseResponse r) { }
            public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse r) { left[0] = r.getReceipts().size(); }
        });
        PurchasingService.getPurchaseUpdates(false);
        // Zero receipts remain, so the Amazon purchase was not left open.
        assertEquals(0, left[0]);
    }

    @Test
    public void googleProductsGivesThePricesOfKnownIds() throws Exception {
        StandInBillingService.registerProduct("gem_100", "$0.99");
        GameRun.Answer<HashMap<String, String>> products = new GameRun.Answer<HashMap<String, String>>();
        // gem_x has no registered product, so only gem_100 may appear in the result map, and its
        // value is JSON holding the price.
        UnlockSDK.getInstance().getGoogleProducts(run.game, new ArrayList<String>(Arrays.asList("gem_100", "gem_x")), products);
        assertTrue(products.get(), products.get().startsWith("success"));
        assertEquals(1, products.value.size());
        assertEquals("$0.99", new JSONObject(products.value.get("gem_100")).getString("price"));
    }

    private void pay() {
        pay(run.game);
    }

    private void pay(Activity game) {
        // Pays 0.99 EUR. cp-1 is read back later as cp_trade_sn and as the trade id, S1 and Hero
        // make the role line, and gem_100 is the product id the purchases use.
        UnlockSDK.getInstance().pay(game, 0.99, Currency.getInstance("EUR"), "Legend", "1", "S1", "r-7", "Hero", 10,
                "gold_100", "100 gold", "desc", "gem_100", "Gems", "cp-1", "ext", false, paid);
    }

    /** Pays with Google Play from the choice dialog; the purchase screen answers unless the game is gone before. */
    private String payWithGoogle(boolean screenAnswers) throws Exception {
        run.loginAsGuest();
        pay();
        run.click("pay_choose_google_rl");
        // Waits until the SDK has started an activity, then builds GoogleIabAct from that exact
        // intent.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        final ShadowActivity iab = shadowOf(Robolectric.buildActivity(GoogleIabAct.class, intent).setup().get());
        // Waits until GoogleIabAct has launched its purchase IntentSender before any result is
        // returned.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return iab.getLastIntentSenderRequest() != null;
            }
        });
        if (screenAnswers) {
            // Returns the billing service's purchase result code and data under
            // PURCHASE_REQUEST_CODE, as the purchase screen would.
            iab.callOnActivityResult(GoogleIabAct.PURCHASE_REQUEST_CODE, StandInBillingService.getPurchaseResultCode(),
                    StandInBillingService.getPurchaseResultData());
        }
        // Takes the last key in the server's order map as this purchase's order.
        ArrayList<String> orders = new ArrayList<String>(run.server.getOrders().keySet());
        return orders.get(orders.size() - 1);
    }

    /** The app's next start: a new process (no sending thread left from this one) starts the application again. */
    private void nextStart() throws Exception {
        // Clears GoogleIabOrdersHandler's static instance, so that the onCreate below builds a new
        // handler and does not reuse the one from this run.
        java.lang.reflect.Field handler = GoogleIabOrdersHandler.class.getDeclaredField("instance");
        handler.setAccessible(true);
        handler.set(null, null);
        app.onCreate();
    }

    private void awaitStatus(final String order, final String status) throws Exception {
        // Polls the server's record for the order until its status equals the given status.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(run.server.getOrders().get(order).get("status"));
            }
        });
    }

    private String value(String item) {
        // Reads the value text view inside the given order-details row of the payment options
        // screen.
        return ((TextView) run.view(item).findViewById(ResourceUtil.getViewId(app, "unlock_orderinfo_item_value_tv")))
                .getText().toString();
    }
}
