package com.belvilio.sdk;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.stub.SdkServer;
import com.tw.misaza.league.legend.brave.an.unlock.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The example game started as its host joins the SDK, with the SDK's screens driven as a player would. */
public final class GameRun {
    public final SdkServer server;
    public final GameActivity game;
    public final ActivityController<GameActivity> controller;

    /**
     * The Application of the last start. Robolectric gives each test a new one.
     */
    private static Object lastApp;

    private GameRun() throws Exception {
        server = TestServer.get();
        // Statics are cleared only on a test's first start. A second start in the same test keeps
        // the SDK's state, as a recreated Activity in a living process would.
        if (lastApp != RuntimeEnvironment.getApplication()) {
            newProcess();
            lastApp = RuntimeEnvironment.getApplication();
        }
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    /** Robolectric keeps the classes from test to test; a new application is a new process, so the SDK's statics start empty. */
    private static void newProcess() throws Exception {
        // Each entry is "class.field" under com.belvilio.sdk, split at the last dot. Each field
        // must be static and of an object type, or set(null, null) throws.
        for (String f : new String[] {"view.dialog.LoginDialog.instance", "view.dialog.TipsDialog.instance",
                "view.dialog.WebDialog.instance", "view.dialog.PayChooseDialog.instance", "util.PrefsUtil.prefs",
                "model.SessionInfo.instance", "model.GameInfo.instance", "ads.UnlockAdsApi.adsType"}) {
            int dot = f.lastIndexOf('.');
            java.lang.reflect.Field field = Class.forName("com.belvilio.sdk." + f.substring(0, dot)).getDeclaredField(f.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the game, which starts the SDK, shows its splash and asks for a login. */
    public static GameRun start() throws Exception {
        return new GameRun();
    }

    /** The newest dialog still showing (a closed tips dialog gives way to the login dialog under it). */
    public Dialog dialog() {
        // Searches from newest to oldest, so a closed top dialog gives way to the one under it.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        // When none is showing, this returns the newest even if closed, or null if none was ever
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    /** The Activity the newest dialog was made for. */
    public Object dialogActivity() {
        // Assumes the dialog's context is a ContextWrapper around the Activity; otherwise the cast
        // throws.
        return ((android.content.ContextWrapper) dialog().getContext()).getBaseContext();
    }

    /** The view of that id name in the newest dialog, or null. */
    public View view(String name) {
        // Ids are looked up by name at run time. The result is null when the newest dialog lacks
        // the view.
        return dialog().findViewById(ResourceUtil.getViewId(game, name));
    }

    /** Waits until the view shows, then clicks it. */
    public void click(final String name) throws Exception {
        waitFor(name);
        view(name).performClick();
    }

    /** Types into an UnlockEditText (its inner EditText). */
    public void type(String name, String text) throws Exception {
        waitFor(name);
        // The text goes to the inner EditText with id unlock_edit_et, not the wrapper.
        EditText edit = (EditText) view(name).findViewById(ResourceUtil.getViewId(game, "unlock_edit_et"));
        edit.setText(text);
    }

    public void waitFor(final String name) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                View v = view(name);
                // isShown also requires every ancestor to be visible, so a view that is present
                // but hidden keeps this waiting.
                return v != null && v.isShown();
            }
        });
    }

    /** One back press on the newest dialog: its key down, then its key up. */
    public void back() {
        Dialog shown = dialog();
        // A down alone does nothing: a Dialog acts on back at the key up that follows a tracked
        // down.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Registers an account on the login screen's register tab. */
    public void register(String name, String password) throws Exception {
        click("login_register_tv");
        type("register_username_et", name);
        type("register_pwd_et", password);
        click("register_signup_btn");
    }

    /** Logs in as a guest on the login screen the game asked for; returns the game's token. */
    public String loginAsGuest() throws Exception {
        click("login_playnow_iv");
        click("selectbinding_continue_bt");
        return token();
    }

    /** Waits until the game has its login token. */
    public String token() throws Exception {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return game.token != null;
            }
        });
        return game.token;
    }

    /** A game callback that keeps its answer: "success <value>", "fail <state>" or "cancel". */
    public static final class Answer<T> implements UnlockInterface.Callback<T> {
        /**
         * Volatile, since the SDK may call back on another thread than the one reading.
         */
        public volatile String answer;
        public volatile T value;
        /**
         * Lets a test check that only one answer arrived.
         */
        public volatile int count;

        public void onSuccess(T result) {
            // value is written before answer, so once get() sees answer, value is visible too.
            value = result;
            answer = "success " + result;
            count++;
        }

        public void onFail(int state, String msg) {
            // msg is not kept.
            answer = "fail " + state;
            count++;
        }

        public void onCancel() {
            answer = "cancel";
            count++;
        }

        /** Waits for the answer. */
        public String get() throws Exception {
            TestServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    return answer != null;
                }
            });
            return answer;
        }
    }
}
