package com.tw.misaza.league.legend.brave.an.unlock;

import com.belvilio.UnlockApplication;

/**
 * The example host's Application: UnlockApplication runs the hot fix, Adjust and the SDK's start. It forwards no
 * Activity's lifecycle: GameActivity forwards its own, so the SDK's own activities are not taken for the game.
 */
public class GameApplication extends UnlockApplication {

    @Override
    public boolean isSetActivityLifecycleCallbacks() {
        // false means the SDK gets lifecycle events only from GameActivity's own forwards.
        return false;
    }
}
