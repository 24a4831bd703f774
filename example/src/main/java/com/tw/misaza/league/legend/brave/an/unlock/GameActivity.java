/*
 * Hosts the example game: onCreate runs the SDK's onCreate, init and splash in that order and then
 * asks for a login, keeping the returned token. Every other override calls its platform super
 * method and the matching UnlockSDK method, passing itself and the same arguments, so the SDK sees
 * each lifecycle step, result and touch.
 */
package com.tw.misaza.league.legend.brave.an.unlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;

/**
 * The example game's Activity: it starts the SDK, shows its splash and asks for a login as a game would, and
 * forwards to UnlockSDK its own lifecycle and what else UnlockSDK asks its host to forward.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    /** The game's token once logged in. */
    public String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's onCreate comes before init, with the same Bundle the platform passed.
        UnlockSDK.getInstance().onCreate(this, savedInstanceState);
        UnlockSDK.getInstance().init(this, true);
        UnlockSDK.getInstance().splash(this, true);
        // Login is requested right after the splash call returns.
        login();
    }

    public void login() {
        UnlockSDK.getInstance().login(this, new UnlockInterface.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // token stays null until the first success; a failure or cancel leaves it
                // unchanged.
                token = result;
                Log.i(TAG, "login success: token " + result);
            }

            @Override
            public void onFail(int state, String msg) {
                // Failures and cancels are only logged; login is public, so it can be called again
                // to retry.
                Log.i(TAG, "login failed: " + state + " " + msg);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login cancelled");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnlockSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnlockSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnlockSDK.getInstance().onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UnlockSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnlockSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnlockSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on, not only the ones this Activity asked for.
        UnlockSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnlockSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super, whose default finishes the Activity.
        UnlockSDK.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnlockSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the SDK first; super's result alone is returned.
        UnlockSDK.getInstance().dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
