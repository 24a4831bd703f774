/*
 * Runs the example game under Robolectric against a local SdkServer on the port of the
 * unlock.server property, and acts out a short player session. The session is a guest login with
 * binding, a payment request, then a second login and a role report through the Unity entry point
 * SDKManager. Each step starts SDK work whose results arrive on the main looper, so await and
 * dialogWith idle that looper until the expected view, token, message or server report appears, or
 * until 20 seconds pass. Every step is printed by say, and save writes each dialog as a numbered
 * PNG into target/example, in the order the screens were shown.
 */
package com.tw.misaza.league.legend.brave.an.unlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.rely.RelyUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.stub.SdkServer;
import com.ixdaro.SDKManager;
import com.ixdaro.SDKManagerImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the example game under Robolectric, its host here, with the SDK's server stand-in running: prints what
 * happens and saves a PNG of each screen shown in target/example. Run: see README ("Start the example").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    /**
     * Relative to the working directory; run creates it before the first save.
     */
    private final File out = new File("target/example");
    /**
     * Incremented before use, so the first saved screen is named "1-…png" and later names keep the
     * order of the run.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The property must hold a URI with an explicit port: without one getPort returns -1, and
        // without the property URI.create gets null and throws.
        int port = java.net.URI.create(System.getProperty("unlock.server")).getPort();
        // The server gets the game id and key that RelyUtil reads from the app, so it accepts the
        // SDK's requests for this game.
        SdkServer server = new SdkServer(port, RelyUtil.getUnlockGameId(ctx), RelyUtil.getUnlockGameKey(ctx));
        server.start();
        out.mkdirs();
        say("SDK server stand-in at " + server.getBaseUrl());

        // setup() takes the activity through create, start and resume, and the game starts the SDK
        // there, which shows its dialogs.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        say("the game started the SDK; dialogs shown: " + shown.size());
        for (Dialog dialog : shown) {
            save(dialog);
        }

        // The login dialog is taken to be the last one shown when the game has finished starting.
        Dialog login = ShadowDialog.getLatestDialog();
        say("the player taps 'play now' (guest login)");
        login.findViewById(ResourceUtil.getViewId(ctx, "login_playnow_iv")).performClick();
        // Looked up into a final local so the lambda below can use it.
        final int continueId = ResourceUtil.getViewId(ctx, "selectbinding_continue_bt");
        // The binding prompt's button appears inside the same login dialog once the guest login
        // answers.
        await(() -> login.findViewById(continueId) != null);
        save(login);
        say("the SDK offers to bind the guest; the player taps 'continue'");
        login.findViewById(continueId).performClick();
        // The game sets its token in its own login callback, which runs on the main looper that
        // await idles.
        await(() -> game.token != null);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            say("game: " + item.msg);
        }

        say("the game asks to pay 0.99 USD for 100 gems");
        // Only the payment-choice dialog is checked. The callback just prints, and the run does
        // not wait for it.
        UnlockSDK.getInstance().pay(game, 0.99, Currency.getInstance("USD"), "Legend", "1", "S1", "r-7", "Hero", 10,
                "gold_100", "100 gold", "100 gold for the hero", "gem_100", "Gems", "cp-1", "", false, new UnlockInterface.Callback<String>() {
                    public void onSuccess(String data) { say("game: pay success " + data); }
                    public void onFail(int state, String msg) { say("game: pay failed " + state + " " + msg); }
                    public void onCancel() { say("game: pay cancelled"); }
                });
        Dialog choose = dialogWith(ResourceUtil.getViewId(ctx, "pay_choose_google_rl"));
        say("the SDK offers Google Play or another way to pay");
        save(choose);
        // Dismissed so that it no longer counts as showing when dialogWith later scans the shown
        // dialogs.
        choose.dismiss();

        say("a Unity game joins through com.ixdaro.SDKManager: login, then a role report");
        // SDKManager's login takes no Activity, so the game is placed on
        // UnityPlayer.currentActivity before any call to it.
        UnityPlayer.currentActivity = game;
        SDKManagerImpl unity = SDKManager.getInstance();
        // Messages sent back are recorded as {object, method, payload}, printed below as
        // "SDK.OnUser payload".
        unity.setUserCallback("SDK", "OnUser");
        unity.login();
        say("the SDK logs the saved guest in again; the player taps 'continue'");
        dialogWith(continueId).findViewById(continueId).performClick();
        // The run needs at least two messages before it sends the role report.
        await(() -> UnityPlayer.messages.size() >= 2);
        unity.onLoginServer("{\"Type\":1,\"Server_Id\":\"s1\",\"Server_Name\":\"Server 1\",\"Role_Id\":\"r9\","
                + "\"Role_Name\":\"Hero\",\"Role_Level\":\"12\"}");
        for (String[] message : UnityPlayer.messages) {
            say("unity: " + message[0] + "." + message[1] + " " + message[2]);
        }
        // The report is sent in the background, so the check runs until a report of that API
        // reaches the server.
        await(() -> server.getReports().toString().contains("method=user.create"));
        for (java.util.Map<String, String> report : server.getReports()) {
            if ("create".equals(report.get("type"))) say("server: role created " + report.get("role_name") + " level " + report.get("role_level"));
        }
        server.stop();
    }

    /** Runs the main looper (where the SDK's results arrive) until the condition holds. */
    private void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each pass, so an already true condition returns at once.
        // A false one is retried about every 20 ms until the 20 s deadline.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the run got no answer");
            // idle() runs every task queued on the main looper; the sleep gives background threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the showing dialog that holds that view. */
    private Dialog dialogWith(final int viewId) throws Exception {
        // A one-element array lets the lambda hand the dialog out.
        final Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Of several showing dialogs that hold the view, the last one in the shown list is
                // returned.
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) found[0] = dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void say(String line) {
        System.out.println("[example] " + line);
    }

    private void save(Dialog dialog) throws Exception {
        View view = dialog.getWindow().getDecorView();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the full screen size with EXACTLY, because a dialog's decor
        // view drawn outside a real window has no size of its own.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A plain Dialog saved third, for example, becomes target/example/3-Dialog.png.
        File file = new File(out, (++shots) + "-" + dialog.getClass().getSimpleName() + ".png");
        FileOutputStream stream = new FileOutputStream(file);
        // PNG is lossless, so the quality 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        say("screen saved: " + file.getPath());
    }
}
