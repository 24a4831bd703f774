// Stand-in for Vungle's com.vungle.publisher.VungleAdEventListener, written for this project from its
// caller (VungleAdsHelper.VungleListener).
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdAvailabilityUpdate(String placement, boolean isAdAvailable);

    void onAdStart(String placement);

    void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onUnableToPlayAd(String placement, String reason);
}
