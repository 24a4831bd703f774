// Stand-in for Vungle's com.vungle.publisher.VungleInitListener, written for this project from its caller
// (VungleAdsHelper).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
