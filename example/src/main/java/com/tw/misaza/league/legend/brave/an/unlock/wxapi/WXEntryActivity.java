package com.tw.misaza.league.legend.brave.an.unlock.wxapi;

import com.belvilio.UnlockWXEntryActivity;

/** The activity WeChat answers, under the name WeChat looks for: <package>.wxapi.WXEntryActivity. */
public class WXEntryActivity extends UnlockWXEntryActivity {
}
