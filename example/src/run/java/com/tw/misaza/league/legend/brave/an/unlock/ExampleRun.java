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

/**
 * Starts the example game under Robolectric, its host here, with the SDK's server stand-in running: prints what
 * happens and saves a PNG of each screen shown in target/example. Run: see README ("Start the example").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    private final File out = new File("target/example");
    private int shots;

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        int port = java.net.URI.create(System.getProperty("unlock.server")).getPort();
        SdkServer server = new SdkServer(port, RelyUtil.getUnlockGameId(ctx), RelyUtil.getUnlockGameKey(ctx));
        server.start();
        out.mkdirs();
        say("SDK server stand-in at " + server.getBaseUrl());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        say("the game started the SDK; dialogs shown: " + shown.size());
        for (Dialog dialog : shown) {
            save(dialog);
        }

        Dialog login = ShadowDialog.getLatestDialog();
        say("the player taps 'play now' (guest login)");
        login.findViewById(ResourceUtil.getViewId(ctx, "login_playnow_iv")).performClick();
        int continueId = ResourceUtil.getViewId(ctx, "selectbinding_continue_bt");
        waitFor(login, continueId, game);
        save(login);
        say("the SDK offers to bind the guest; the player taps 'continue'");
        login.findViewById(continueId).performClick();
        waitFor(login, 0, game);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            say("game: " + item.msg);
        }

        say("the game asks to pay 0.99 USD for 100 gems");
        UnlockSDK.getInstance().pay(game, 0.99, Currency.getInstance("USD"), "Legend", "1", "S1", "r-7", "Hero", 10,
                "gold_100", "100 gold", "100 gold for the hero", "gem_100", "Gems", "cp-1", "", false, new UnlockInterface.Callback<String>() {
                    public void onSuccess(String data) { say("game: pay success " + data); }
                    public void onFail(int state, String msg) { say("game: pay failed " + state + " " + msg); }
                    public void onCancel() { say("game: pay cancelled"); }
                });
        Dialog choose = waitForDialog(ResourceUtil.getViewId(ctx, "pay_choose_google_rl"));
        say("the SDK offers Google Play or another way to pay");
        save(choose);
        choose.dismiss();

        say("a Unity game joins through com.ixdaro.SDKManager: login, then a role report");
        UnityPlayer.currentActivity = game;
        SDKManagerImpl unity = SDKManager.getInstance();
        unity.setUserCallback("SDK", "OnUser");
        unity.login();
        say("the SDK logs the saved guest in again; the player taps 'continue'");
        waitForDialog(ResourceUtil.getViewId(ctx, "selectbinding_continue_bt"))
                .findViewById(ResourceUtil.getViewId(ctx, "selectbinding_continue_bt")).performClick();
        waitForMessages(2);
        unity.onLoginServer("{\"Type\":1,\"Server_Id\":\"s1\",\"Server_Name\":\"Server 1\",\"Role_Id\":\"r9\","
                + "\"Role_Name\":\"Hero\",\"Role_Level\":\"12\"}");
        for (String[] message : UnityPlayer.messages) {
            say("unity: " + message[0] + "." + message[1] + " " + message[2]);
        }
        long end = System.currentTimeMillis() + 20000;
        while (!server.getReports().toString().contains("method=user.create") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (java.util.Map<String, String> report : server.getReports()) {
            if ("create".equals(report.get("type"))) say("server: role created " + report.get("role_name") + " level " + report.get("role_level"));
        }
        server.stop();
    }

    /** Runs the main looper until the view shows in the dialog, or (id 0) the game has its token. */
    private void waitFor(Dialog dialog, int viewId, GameActivity game) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (viewId == 0 ? game.token == null : dialog.findViewById(viewId) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not come");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until a dialog holding that view shows. */
    private Dialog waitForDialog(int viewId) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not come");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void waitForMessages(int count) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (UnityPlayer.messages.size() < count) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Unity got no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void say(String line) {
        System.out.println("[example] " + line);
    }

    private void save(Dialog dialog) throws Exception {
        View view = dialog.getWindow().getDecorView();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, (++shots) + "-" + dialog.getClass().getSimpleName() + ".png");
        FileOutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        say("screen saved: " + file.getPath());
    }
}
