/*
 * Stores only the application context taken from the context given to its constructor, and defines
 * no other behaviour.
 */
package com.belvilio.sdk.iap.consumable;

import android.content.Context;

public class IapConsumablesManager {

    private static final String TAG = "IapConsumablesManager";

    /**
     * Application context.
     */
    private final Context appContext;

    public IapConsumablesManager(final Context context) {
        // Get the application context.
        appContext = context.getApplicationContext();
    }
}
