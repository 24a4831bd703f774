package com.belvilio.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.stub.SdkServer;
import com.tw.misaza.league.legend.brave.an.unlock.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The example game started as its host joins the SDK, with the SDK's screens driven as a player would. */
public final class GameRun {
    public final SdkServer server;
    public final GameActivity game;

    private GameRun() throws Exception {
        server = TestServer.get();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the game, which starts the SDK, shows its splash and asks for a login. */
    public static GameRun start() throws Exception {
        return new GameRun();
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view of that id name in the newest dialog, or null. */
    public View view(String name) {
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
        EditText edit = (EditText) view(name).findViewById(ResourceUtil.getViewId(game, "unlock_edit_et"));
        edit.setText(text);
    }

    public void waitFor(final String name) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                View v = view(name);
                return v != null && v.isShown();
            }
        });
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
}
