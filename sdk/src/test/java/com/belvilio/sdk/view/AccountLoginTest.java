/*
 * Drives the SDK's login dialogs through GameRun, which finds views by resource name, clicks,
 * types and waits, against TestServer. The tests cover account login and register, the terms
 * WebDialog and its JavaScript bridge, dialogs after the game activity is recreated, auto-login on
 * the next start, choosing a saved account from a popup, and the device-info screen. A successful
 * login ends with a 32-character token handed to the game.
 */
package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.storage.LoginTokenStore;
import com.belvilio.sdk.storage.SdCardStorage;
import com.belvilio.sdk.storage.StorageInitializer;
import com.belvilio.sdk.view.dialog.WebDialog;
import com.belvilio.sdk.view.widget.UnlockTermServiceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Account login and register, auto-login on the next start, picking a saved account, and the device-info screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Waits until the named view is shown, then returns its text.
     */
    private static String text(GameRun run, String name) throws Exception {
        run.waitFor(name);
        return ((TextView) run.view(name)).getText().toString();
    }

    @Test
    public void accountLoginRefusesEmptyFieldAndWrongPassword() throws Exception {
        GameRun run = GameRun.start();
        run.register("acct_login", "secret1");
        run.click("switchlogin_switch_ll");
        AccountStore.saveLoginAccount(run.game, "someone_else", "other1"); // the last login was another account
        run.type("login_username_et", "acct_login");
        // The password field is still empty, so the login is refused with the password-format
        // toast.
        run.click("login_login_btn");
        assertEquals(run.game.getString(ResourceUtil.getStringId(run.game, "unlock_login_password_format_error")),
                ShadowToast.getTextOfLatestToast());
        run.type("login_pwd_et", "wrong12");
        // A wrong password opens a tips screen, and its "again" button returns to the login form.
        run.click("login_login_btn");
        run.click("tipsretrieve_again_btn");
        run.type("login_pwd_et", "secret1");
        run.click("login_login_btn");
        assertEquals("acct_login", text(run, "switchlogin_nickname_tv"));
        run.click("switchlogin_continue_bt");
        assertEquals(32, run.token().length());
        assertEquals("acct_login", AccountStore.getLastLoginAccount(run.game)); // a password login saves its account
    }

    @Test
    public void registerEndsInTheGamesCallback() throws Exception {
        GameRun run = GameRun.start();
        run.waitFor("login_term_tv");
        // Clicking the inner text view of the terms widget opens the web dialog.
        run.view("login_term_tv").findViewById(ResourceUtil.getViewId(run.game, "unlock_term_click_tv")).performClick();
        run.waitFor("web_webview");
        WebView terms = (WebView) run.view("web_webview");
        // With canGoBack set, back moves the web view one page back and leaves the dialog open.
        shadowOf(terms).setCanGoBack(true);
        run.back();
        assertEquals(1, shadowOf(terms).getGoBackInvocations()); // one page back
        run.dialog().cancel(); // closes the terms
        run.register("acct_new", "secret1");
        assertEquals("acct_new", text(run, "switchlogin_nickname_tv"));
        run.click("switchlogin_continue_bt");
        assertEquals(32, run.token().length());
        // The token handed to the game is the same one LoginTokenStore keeps.
        assertEquals(run.token(), LoginTokenStore.getToken(run.game));
    }

    @Test
    public void termsPageBridgeAnswersOnlyPagesOfTheTermsSite() throws Exception {
        GameRun run = GameRun.start();
        run.waitFor("login_term_tv");
        UnlockTermServiceView terms = (UnlockTermServiceView) run.view("login_term_tv");
        terms.findViewById(ResourceUtil.getViewId(run.game, "unlock_term_click_tv")).performClick();
        run.waitFor("web_webview");
        WebView web = (WebView) run.view("web_webview");
        String termsUrl = shadowOf(web).getLastLoadedUrl();
        // The bridge is registered on the web view under the name "unlocksdk".
        WebDialog.JSInterface bridge = (WebDialog.JSInterface) shadowOf(web).getJavascriptInterface("unlocksdk");
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://help.example.com/faq"); // the player follows a link to another site
        // Idling runs the page-load callbacks, so the dialog learns which URL is now showing.
        shadowOf(Looper.getMainLooper()).idle();
        bridge.webview_pay_fail(1, "declined");
        // On another site the bridge call is ignored and the terms flag stays set. Back on the
        // terms URL, the same call clears it.
        assertTrue(terms.isTermIvClicked());
        web.loadUrl(termsUrl);
        shadowOf(Looper.getMainLooper()).idle();
        bridge.webview_pay_fail(1, "declined");
        assertFalse(terms.isTermIvClicked());
    }

    @Test
    public void termsAfterTheGameIsRecreatedShowOnTheNewActivity() throws Exception {
        GameRun run = GameRun.start();
        run.waitFor("login_term_tv");
        run.controller.recreate(); // the screen turns; the new game Activity asks for a login
        run.waitFor("login_term_tv");
        run.view("login_term_tv").findViewById(ResourceUtil.getViewId(run.game, "unlock_term_click_tv")).performClick();
        run.waitFor("web_webview");
        // The web dialog belongs to the recreated activity, not the destroyed one.
        assertSame(run.controller.get(), run.dialogActivity());
    }

    @Test
    public void wrongPasswordAfterTheGameIsRecreatedShowsTipsOnTheNewActivity() throws Exception {
        GameRun run = GameRun.start();
        run.register("acct_turned", "secret1");
        run.click("switchlogin_switch_ll");
        run.type("login_pwd_et", "wrong12");
        run.click("login_login_btn");
        run.click("tipsretrieve_again_btn");
        run.controller.recreate(); // the screen turns; the new game Activity asks for a login
        run.click("switchlogin_switch_ll");
        run.type("login_pwd_et", "wrong12");
        run.click("login_login_btn");
        // The tips screen for the second wrong password must appear, and on the new activity.
        run.waitFor("tipsretrieve_again_btn");
        assertSame(run.controller.get(), run.dialogActivity());
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() throws Exception {
        GameRun run = GameRun.start();
        run.register("acct_auto", "secret1");
        run.click("switchlogin_continue_bt");
        String token = run.token();
        // Re-initialises storage as a fresh app start would. The saved account then carries the
        // next run through auto-login to the same token.
        StorageInitializer.init(RuntimeEnvironment.getApplication()); // the app starts again
        GameRun next = GameRun.start();
        next.waitFor("autologin_loading_iv");
        next.click("switchlogin_continue_bt");
        assertEquals(token, next.token());
    }

    @Test
    public void switchAccountPicksASavedName() throws Exception {
        GameRun run = GameRun.start();
        run.register("acct_first", "secret1");
        run.click("switchlogin_switch_ll");
        run.register("acct_second", "secret2");
        run.click("switchlogin_switch_ll");
        run.waitFor("login_username_et");
        // The dropdown icon inside the username field opens the popup of saved names.
        run.view("login_username_et").findViewById(ResourceUtil.getViewId(run.game, "unlock_edit_operation_iv")).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView names = (ListView) pop.findViewById(ResourceUtil.getViewId(run.game, "spinerpop_listview"));
        // The popup holds exactly one name, acct_second.
        assertEquals(1, names.getCount());
        assertEquals("acct_second", names.getAdapter().getItem(0));
        // No password is typed after this pick, so the login depends on what picking the saved
        // name fills in.
        shadowOf(names).performItemClick(0);
        run.click("login_login_btn");
        assertEquals("acct_second", text(run, "switchlogin_nickname_tv"));
        run.click("switchlogin_continue_bt");
        assertEquals(32, run.token().length());
    }

    @Test
    public void deviceInfoShowsFailedOrdersAndCopiesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final GameRun run = GameRun.start();
        // The failed order goes onto the card before the login screens open.
        SdCardStorage.saveGoogleOrder(app, "order-77", "G-OrderId = GPA.77 G-ProductId = gems");
        run.click("login_playnow_iv");
        run.click("selectbinding_switch_ll");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the device has been up a while
        // Three taps on the login text leave the log icon hidden; the fourth tap makes it
        // reachable.
        for (int i = 0; i < 3; i++) {
            run.click("login_login_tv");
        }
        assertFalse(run.view("login_log_iv").isShown());
        run.click("login_login_tv");
        run.click("login_log_iv");
        assertTrue(text(run, "loginfo_content_tv").contains("GPA.77"));
        run.click("loginfo_network_state_tv");
        // The network-state tab shows "No info".
        assertEquals("No info", text(run, "loginfo_content_tv"));
        run.click("loginfo_failed_order_iv");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the text out
        // Copying puts the failed-order text, including "GPA.77", on the clipboard.
        run.click("loginfo_confirmcopy_btn");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().contains("GPA.77"));
        // Polls until a GOOGLE_ORDER report whose content holds "order-77" has reached the server.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, String> r : run.server.getReports()) {
                    if ("GOOGLE_ORDER".equals(r.get("loginfo_type")) && r.get("loginfo_content").contains("order-77")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Back closes the device-info screen and returns to the login form.
        run.click("loginfo_back_iv");
        run.waitFor("login_login_btn");
    }
}
