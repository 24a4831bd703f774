/*
 * Receives WeChat callbacks and forwards each lifecycle step and event to the UnlockSDK singleton,
 * which hands them to its loaded delegate. The activity passes itself as the event handler, so any
 * request or response the delegate dispatches comes back through onReq and onResp and is forwarded
 * again.
 */
package com.belvilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilio.rely.RelyLog;

/**
 * @desc 微信监听结果
 */
@SuppressWarnings({"unused"})
public class UnlockWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final static String wxEntryLogTag = "UnlockWXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RelyLog.showLogD(wxEntryLogTag, "onCreate() ");
        super.onCreate(savedInstanceState);
        // super.onCreate must run first; passing this as the handler routes WeChat results back
        // into onReq and onResp.
        UnlockSDK.getInstance().WXAPIEventOnCreate(this, savedInstanceState, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        RelyLog.showLogD(wxEntryLogTag, "onNewIntent() ");
        super.onNewIntent(intent);
        // Handles a new intent delivered to an already existing instance, with the same handler
        // routing as onCreate.
        UnlockSDK.getInstance().WXAPIEventOnNewIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        RelyLog.showLogD(wxEntryLogTag, "onReq() ");
        UnlockSDK.getInstance().WXAPIEventOnReq(this, baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        RelyLog.showLogD(wxEntryLogTag, "onResp() ");
        UnlockSDK.getInstance().WXAPIEventOnResp(this, baseResp);
    }
}
