/*
 * Drives the SDK's login screens under Robolectric for Facebook, Google, Amazon and WeChat logins,
 * for binding a guest to a new or existing account, and for a security mail and a password reset
 * by mailed code. Each test starts a GameRun, taps views by their resource names and ends by
 * checking the token the game holds or the session token. Third-party screens are built by
 * started() from the intent the SDK last launched, and their answers are injected by hand.
 * verifyMail and countdownAfter serve the mail tests, reading the mailed code from the TestServer
 * once TestServer.await sees it.
 */
package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.google.GoogleLoginAct;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.wechat.WechatApi;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tw.misaza.league.legend.brave.an.unlock.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

/** Logins through Facebook, Google, Amazon and WeChat, binding a guest, and the mailed-code jobs. */
@RunWith(RobolectricTestRunner.class)
public class LinkedLoginTest {

    /** The activity the SDK started, built as Android would start it. */
    private static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        // Takes the latest start request from the application's shadow and checks that it names
        // cls. If the SDK started nothing, the intent is null and getComponent throws, so the test
        // fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume, as a normal launch
        // would.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** On the mail screen: asks for a code to that address and enters the code the mail brought. */
    private static void verifyMail(final GameRun run, final String address) throws Exception {
        run.type("mailverificationcode_bindingemail_et", address);
        run.click("mailverificationcode_sendcode_btn");
        // The code can reach the server after the click returns, so this polls until a code is
        // recorded for the address before typing it.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return run.server.getMailCode(address) != null;
            }
        });
        run.type("mailverificationcode_vercode_et", run.server.getMailCode(address));
        run.click("mailverificationcode_confirm_btn");
    }

    /**
     * In Android's order under the SDK's translucent activity: the game is paused, not stopped; the Facebook screen
     * finishes, the game resumes, then the Facebook screen stops and is destroyed. Amazon logs in after it.
     */
    @Test
    public void facebookLoginThenAmazonLogin() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("expired-token", new Date(0))); // counts as none
        AuthorizationManager.setAuthorizeOutcome("success");
        GameRun run = GameRun.start();
        run.click("login_facebook_iv");
        // The game is only paused, not stopped, so it stays alive while FbUtilActivity runs, and
        // the resume below is the next lifecycle event it gets.
        run.controller.pause();
        ActivityController<FbUtilActivity> facebook = started(FbUtilActivity.class);
        // FbUtilActivity has already called finish by the end of setup, which is what lets the
        // game resume before the Facebook activity is stopped and destroyed.
        assertTrue(facebook.get().isFinishing());
        facebook.pause();
        run.controller.resume();
        facebook.stop().destroy();
        // The switch-login screen follows the Facebook login, and continuing from it must hand the
        // game a 32-character token.
        run.click("switchlogin_continue_bt");
        assertEquals(32, run.token().length());
        // Clearing the token and calling login again brings the switch-login screen back, and its
        // switch control returns to the login choices so that Amazon can be tried.
        run.game.token = null;
        run.game.login();
        run.click("switchlogin_switch_ll");
        run.click("login_amazon_iv");
        assertEquals(32, run.token().length());
    }

    @Test
    public void googleLogin() throws Exception {
        Auth.GoogleSignInApi.signOut(null); // not signed in yet, so the SDK opens its sign-in activity
        GameRun run = GameRun.start();
        run.click("login_google_iv");
        GoogleLoginAct act = started(GoogleLoginAct.class).get();
        // The sign-in activity is never actually run: the test takes the intent GoogleLoginAct
        // started for a result and feeds RESULT_OK back with an empty data intent.
        Intent signIn = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertTrue(act.isFinishing());
        run.click("switchlogin_continue_bt");
        assertEquals(32, run.token().length());
    }

    @Test
    public void googleSignInScreenWithoutAnAnswerCloses() throws Exception {
        Auth.GoogleSignInApi.signOut(null);
        GameRun run = GameRun.start();
        run.click("login_google_iv");
        GoogleLoginAct act = started(GoogleLoginAct.class).get();
        // A cancel with null data must still finish GoogleLoginAct and leave the Google button
        // visible on the game's login screen.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(act.isFinishing());
        assertTrue(run.view("login_google_iv").isShown());
    }

    @Test
    public void amazonLogin() throws Exception {
        AuthorizationManager.setAuthorizeOutcome("success");
        GameRun run = GameRun.start();
        run.click("login_amazon_iv");
        assertEquals(32, run.token().length());
    }

    @Test
    public void wechatLogin() throws Exception {
        GameRun run = GameRun.start();
        run.click("login_wechat_iv");
        // WechatApi keeps its login state in a private field. Reflection reads it so that the
        // response carries the same state value WechatApi holds at this point.
        Field state = WechatApi.class.getDeclaredField("loginState");
        state.setAccessible(true);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-auth-code";
        resp.state = (String) state.get(WechatApi.getInstance());
        // WXEntryActivity is built directly and handed the prepared response through onResp. It
        // must then finish itself, and the game must end up with a 32-character token.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals(32, run.token().length());
    }

    @Test
    public void bindGuestToNewAccount() throws Exception {
        GameRun run = GameRun.start();
        run.click("login_playnow_iv");
        run.click("selectbinding_unlocksignup_rl");
        run.type("signupbinding_username_et", "bound_new");
        run.type("signupbinding_pwd_et", "secret1");
        run.click("signupbinding_signup_btn");
        run.click("switchlogin_continue_bt");
        // After the binding, the token the game holds must equal the session token of the account
        // just signed up.
        assertEquals(SessionInfo.getInstance().getToken(), run.token());
    }

    @Test
    public void bindGuestToExistingAccount() throws Exception {
        GameRun run = GameRun.start();
        run.register("bound_old", "secret1");
        run.waitFor("switchlogin_switch_ll");
        // The registered account's session token is saved, so the final check shows that the guest
        // was bound to this same account and not given a new one.
        String account = SessionInfo.getInstance().getToken();
        run.click("switchlogin_switch_ll");
        run.click("login_playnow_iv");
        run.click("selectbinding_unlocksignup_rl");
        run.click("signupbinding_login_tv");
        run.type("accountbinding_username_et", "bound_old");
        run.type("accountbinding_pwd_et", "secret1");
        run.click("accountbinding_login_btn");
        run.click("switchlogin_continue_bt");
        assertEquals(account, run.token());
    }

    @Test
    public void failedBindingKeepsTheGuestSession() throws Exception {
        GameRun run = GameRun.start();
        run.click("login_playnow_iv");
        run.click("selectbinding_unlocksignup_rl");
        // The guest's session token is read before the binding attempt, and an unknown user name
        // must leave it unchanged.
        String guest = SessionInfo.getInstance().getToken();
        run.click("signupbinding_login_tv");
        run.type("accountbinding_username_et", "no_such_name");
        run.type("accountbinding_pwd_et", "secret1");
        // A failed binding brings no new screen to wait for, so the test counts the toasts shown
        // and waits for one more before checking the session.
        final int toasts = ShadowToast.shownToastCount();
        run.click("accountbinding_login_btn");
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(guest, SessionInfo.getInstance().getToken());
    }

    @Test
    public void bindSecurityMail() throws Exception {
        GameRun run = GameRun.start();
        run.register("mail_owner", "secret1");
        run.click("switchlogin_switch_ll");
        run.click("login_login_btn");
        run.click("switchlogin_security_email_btn_ll");
        verifyMail(run, "owner@example.com");
        run.waitFor("switchlogin_security_email_tv");
        assertEquals(" owner@example.com", ((TextView) run.view("switchlogin_security_email_tv")).getText().toString());
        run.click("switchlogin_continue_bt");
        assertNotNull(run.token());
    }

    @Test
    public void resetPasswordByMail() throws Exception {
        GameRun run = GameRun.start();
        run.register("reset@example.com", "oldpass1");
        run.click("switchlogin_switch_ll");
        run.click("login_forgot_password_tv");
        verifyMail(run, "reset@example.com");
        run.type("editnewpwd_inputpassword_et", "newpass1");
        run.type("editnewpwd_confirmpassword_et", "newpass1");
        run.click("editnewpwd_confirmchange_btn");
        // The token after the reset is kept, to compare with the one from the fresh login below.
        String token = run.token();
        run.game.token = null;
        run.game.login();
        // the auto-login tries the remembered old password first and offers to try again
        run.click("tipsretrieve_again_btn");
        run.type("login_pwd_et", "newpass1");
        run.click("login_login_btn");
        run.click("switchlogin_continue_bt");
        // The login with the new password must reach the same account, so the game's token must
        // match the one it had after the reset.
        assertEquals(token, run.token());
    }

    /** The seconds the send-code button counts down, after the given seconds pass. */
    private static int countdownAfter(GameRun run, int seconds) {
        // Moves the main looper's clock forward by the given seconds, so the queued countdown
        // ticks run. With zero seconds it only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        String text = ((TextView) run.view("mailverificationcode_sendcode_btn")).getText().toString();
        // The label is a number followed by one trailing character, which is cut off before
        // parsing. A label of 57 plus that character gives 57.
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    @Test
    public void resendCountdownKeepsItsPaceAfterTheCodeIsConfirmed() throws Exception {
        GameRun run = GameRun.start();
        run.register("pace@example.com", "oldpass1");
        run.click("switchlogin_switch_ll");
        run.click("login_forgot_password_tv");
        verifyMail(run, "pace@example.com");
        // Backing out of the new-password screen and opening the forgot-password flow again
        // returns to the mail screen while the countdown started earlier is still running.
        run.click("editnewpwd_back_iv");
        run.click("login_forgot_password_tv");
        run.waitFor("mailverificationcode_sendcode_btn");
        int left = countdownAfter(run, 0);
        // Five seconds later the count must be exactly five lower, for example 55 then 50. A drop
        // of ten would mean two countdowns were ticking at once.
        assertEquals(left - 5, countdownAfter(run, 5));
    }

    @Test
    public void wrongCodeGivesTheResendButtonBackOnce() throws Exception {
        final GameRun run = GameRun.start();
        run.register("again@example.com", "oldpass1");
        run.click("switchlogin_switch_ll");
        run.click("login_forgot_password_tv");
        run.type("mailverificationcode_bindingemail_et", "again@example.com");
        run.click("mailverificationcode_sendcode_btn");
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return run.server.getMailCode("again@example.com") != null;
            }
        });
        // The latest toast is kept by identity, so the wait ends as soon as any new toast replaces
        // it, which shows the wrong code has been answered.
        final Toast before = ShadowToast.getLatestToast();
        run.type("mailverificationcode_vercode_et", "000000");
        run.click("mailverificationcode_confirm_btn");
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != before;
            }
        });
        // After 15 seconds of looper time, the button must show the plain send-code text again in
        // place of a countdown number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(run.game.getString(ResourceUtil.getStringId(run.game, "unlock_btn_sendcode")),
                ((TextView) run.view("mailverificationcode_sendcode_btn")).getText().toString());
    }
}
