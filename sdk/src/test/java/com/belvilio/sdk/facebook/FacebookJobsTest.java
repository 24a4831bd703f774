/*
 * Tests each Facebook job from the game's call to its callback. Before each test the player logs
 * in as a guest, and the number of reports then on the server is kept in from, so only later
 * reports count. A job call makes the SDK start FbUtilActivity. facebook() builds that activity
 * from the started intent, which runs the job and finishes, and then waits for the game's answer.
 * successThenCancel runs a job twice, the second time after setting the outcome of Facebook's next
 * dialog. It then waits for the server's fb_state sequence for that job type. The last test checks
 * how the invite link is built and encoded.
 */
package com.belvilio.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.config.ApiUrls;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Each Facebook job from the game's call, through FbUtilActivity (started by the SDK) and the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {
    private GameRun run;
    private String token;
    /**
     * Index into the report list; reports before it belong to the login or earlier tests.
     */
    private int from;

    @Before
    public void logIn() throws Exception {
        run = GameRun.start();
        run.click("login_playnow_iv");
        run.click("selectbinding_continue_bt");
        token = run.token();
        from = run.server.getReports().size();
    }

    @Test
    public void shareLink() throws Exception {
        // The third argument runs between the two jobs and sets Facebook's next share outcome,
        // which the second run must end as a cancel.
        GameRun.Answer<String> shared = successThenCancel("sharelink", a -> UnlockSDK.getInstance().fbShareLink(run.game, "Legend",
                "https://game.example/i", "Join me", "https://game.example/i.png", a), () -> ShareDialog.setNextOutcome(true, null));
        // The success value is the post id the Facebook classes on the test classpath return.
        assertTrue(shared.answer.startsWith("success standin_post_"));
    }

    @Test
    public void sharePhoto() throws Exception {
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        // The package manager now reports the Facebook app installed before the photo is shared.
        shadowOf(run.game.getPackageManager()).installPackage(facebookApp);
        GameRun.Answer<String> shared = successThenCancel("sharephoto", a -> UnlockSDK.getInstance().fbSharePhoto(run.game,
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "", a), () -> ShareDialog.setNextOutcome(true, null));
        assertTrue(shared.answer.startsWith("success standin_post_"));
        GameRun.Answer<String> lost = new GameRun.Answer<String>();
        UnlockSDK.getInstance().fbSharePhoto(run.game, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "", lost);
        // Cleared after the call but before the activity is built, so the activity finds no bitmap
        // and the job must end in a failure.
        FbUtilActivity.pendingBitmap = null; // as after the process was recreated
        assertTrue(facebook(lost).startsWith("fail "));
    }

    @Test
    public void appInvite() throws Exception {
        GameRun.Answer<Bundle> invited = successThenCancel("appinvite", a -> UnlockSDK.getInstance().fbAppInvite(run.game,
                "https://game.example/app", "https://game.example/i.png", "Play with me", "INV7", a),
                () -> AppInviteDialog.setNextOutcome(true, null));
        assertTrue(invited.value.getBoolean("didComplete"));
    }

    @Test
    public void likePage() throws Exception {
        GameRun.Answer<Bundle> liked = successThenCancel("likepage", a -> UnlockSDK.getInstance().fbLikePage(run.game,
                "https://www.facebook.com/legend", a), () -> LikeDialog.setNextOutcome(true, null));
        assertEquals("like", liked.value.getString("completionGesture"));
    }

    @Test
    public void inviteLinkIsBuiltFromItsValuesAndEmptyWhenOneIsMissing() {
        // The server name is not part of the link, and user_id is the guest token.
        assertEquals(ApiUrls.FACEBOOK_DOWNLOAD_URL + "&game_id=1001&user_id=" + token
                        + "&server_id=s1&role_id=r7&role_name=Aria&role_level=12&invite_code=INV7",
                UnlockSDK.getInstance().getGameInviteShareLink(run.game, "s1", "Server One", "r7", "Aria", 12, "INV7"));
        // An empty role id gives an empty link instead of one with a blank value.
        assertEquals("", UnlockSDK.getInstance().getGameInviteShareLink(run.game, "s1", "Server One", "", "Aria", 12, "INV7"));
        // Spaces become %20 (not '+'), '&' becomes %26, and ö becomes its UTF-8 bytes %C3%B6.
        assertTrue(UnlockSDK.getInstance().getGameInviteShareLink(run.game, "s1", "Server One", "r7", "Aria & Björn", 12, "INV7")
                .endsWith("&role_name=Aria%20%26%20Bj%C3%B6rn&role_level=12&invite_code=INV7"));
    }

    /**
     * Runs the job twice, the second time cancelled on Facebook's side; both end in the game's callback, and the server
     * gets the start report of each and the success report of the first. Returns the first answer.
     */
    private <T> GameRun.Answer<T> successThenCancel(String type, Consumer<GameRun.Answer<T>> job, Runnable cancelNext) throws Exception {
        GameRun.Answer<T> first = new GameRun.Answer<T>();
        job.accept(first);
        // facebook() must follow each job call, because it takes the next started intent.
        assertTrue(facebook(first).startsWith("success "));
        cancelNext.run();
        GameRun.Answer<T> second = new GameRun.Answer<T>();
        job.accept(second);
        assertEquals("cancel", facebook(second));
        // Start and success of the first run, then start of the second; the cancel adds no report.
        awaitReports(type, "0 1 0");
        return first;
    }

    /** Builds, as Android would, the FbUtilActivity the SDK started; it ends in the game's callback and closes. */
    private String facebook(GameRun.Answer<?> answer) throws Exception {
        // The intent is removed from the shadow's queue. With none started this returns null, and
        // the next line throws.
        Intent started = shadowOf(run.game).getNextStartedActivity();
        assertEquals(FbUtilActivity.class.getName(), started.getComponent().getClassName());
        FbUtilActivity activity = Robolectric.buildActivity(FbUtilActivity.class, started).setup().get();
        // The activity has already finished after setup, with its result handed to the game.
        assertTrue(activity.isFinishing());
        return answer.get();
    }

    /** Waits until the server has these states (0 start, 1 success) of that type's reports from this user, in order. */
    private void awaitReports(final String type, final String states) throws Exception {
        TestServer.await(() -> {
            StringBuilder got = new StringBuilder();
            List<Map<String, String>> reports = run.server.getReports();
            // Only reports after from count, so earlier tests' reports do not match.
            for (Map<String, String> r : reports.subList(from, reports.size())) {
                if (type.equals(r.get("fb_type")) && token.equals(r.get("user_id"))) {
                    // The states are joined with single spaces, for example "0 1 0".
                    got.append(got.length() == 0 ? "" : " ").append(r.get("fb_state"));
                }
            }
            return got.toString().equals(states);
        });
    }
}
