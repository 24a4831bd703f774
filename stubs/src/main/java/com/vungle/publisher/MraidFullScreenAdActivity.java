// Stand-in for Vungle's com.vungle.publisher.MraidFullScreenAdActivity, written for this project from its
// caller (VungleAdsHelper.isVungleAvailable looks it up by name only).
package com.vungle.publisher;

import android.app.Activity;

public class MraidFullScreenAdActivity extends Activity {
}
