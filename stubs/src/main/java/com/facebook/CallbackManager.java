// Stand-in for the Facebook SDK interface com.facebook.CallbackManager, written for this project from its callers
// (FbUtilActivity and the handlers). The stand-in services answer at once and never start an activity for
// result, so no result ever waits here: onActivityResult finds nothing to deliver.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result belonged to a pending Facebook request; with the stand-ins, never. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here, unlike the SDK's manager, which passes a result to the
                    // callback registered for its request code.
                    return false;
                }
            };
        }
    }
}
