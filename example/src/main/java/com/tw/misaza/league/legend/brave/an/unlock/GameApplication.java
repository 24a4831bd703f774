package com.tw.misaza.league.legend.brave.an.unlock;

import com.belvilio.UnlockApplication;

/**
 * The example host's Application: UnlockApplication runs the hot fix, Adjust and the SDK's start, and forwards each
 * Activity's lifecycle to UnlockSDK.
 */
public class GameApplication extends UnlockApplication {

    @Override
    public boolean isSetActivityLifecycleCallbacks() {
        return true;
    }
}
