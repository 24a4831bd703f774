/*
 * Keeps the server's ad choice in two static fields shared by all calls. prepareAds uses the
 * stored choice directly when it is Vungle; otherwise it asks the server in a background task,
 * stores the answer only when it names Vungle, and reports not ready for anything else. The show
 * and lifecycle calls forward to VungleAdsHelper only after a Vungle choice is stored and do
 * nothing before.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.async.BackgroundTask;
import com.belvilio.sdk.async.TaskCallback;
import com.belvilio.sdk.async.TaskLoader;
import com.belvilio.sdk.request.AdsEventRequest;
import com.belvilio.sdk.request.AdsSwitchRequest;
import com.belvilio.sdk.response.AdsResponse;
import com.belvilio.sdk.storage.ReportHelper;
import com.belvilio.sdk.util.HttpUtil;
import com.belvilio.sdk.util.Logger;

/**
 * Ads entry of the SDK: the server chooses the ad channel and placement, the channel's helper plays the ads.
 * Only Vungle is served.
 */
public class UnlockAdsApi {
  private static final String TAG = "UnlockAdsApi";

  // channel and placement chosen by the server; empty until the first successful select
  private static String adsType = "";
  private static String adsPosition = "";

  /**
   * Returns true only when the ad is playable now; otherwise readiness arrives through the listener.
   */
  public static boolean prepareAds(final Activity activity, final UnlockInterface.AdsListener listener) {
    Logger.logDebugTagged(TAG, "prepareAds() -> adsType = " + adsType + ", adsPosition = " + adsPosition);
    if (activity == null || listener == null) {
      Logger.logErrorTagged(TAG, "prepareAds() -> activity or listener is null");
      return false;
    }
    // Once a Vungle choice is stored, later calls skip the server request.
    if (isVungle()) {
      return VungleAdsHelper.prepareAd(activity, adsPosition, listener);
    }

    new BackgroundTask<String>().start(new TaskLoader<String>() {
      @Override
      public String loadResult() {
        return HttpUtil.request(new AdsSwitchRequest(activity, AdsSwitchRequest.ADS_SELECT));
      }
    }, new TaskCallback<String>() {
      @Override
      public void onResult(String result) {
        // An empty result, a failed response or any other channel leaves the stored choice
        // unchanged and reports not ready.
        AdsResponse response = TextUtils.isEmpty(result) ? null : new AdsResponse(result);
        if (response != null && response.isSuccess()
            && AdsEventRequest.PLATFORM_VUNGLE.equals(response.getAdsType())) {
          adsType = response.getAdsType();
          adsPosition = response.getAdsPosition();
          // True from prepareAd means playable now, so readiness is reported at once; on false the
          // listener hears later.
          if (VungleAdsHelper.prepareAd(activity, adsPosition, listener)) {
            notifyReady(activity, listener);
          }
        } else {
          Logger.logErrorTagged(TAG, "prepareAds() -> no ads channel : " + result);
          listener.onAdsReady(false);
        }
      }

      @Override
      public void onCancelled() {
        listener.onAdsReady(false);
      }
    });
    // The server answer arrives later, so this path always answers false at once.
    return false;
  }

  public static boolean showAds(Activity activity) {
    Logger.logDebugTagged(TAG, "showAds() -> adsType = " + adsType);
    if (isVungle()) {
      return VungleAdsHelper.showAd(activity);
    }
    return false;
  }

  public static void startAds() {
    if (isVungle()) {
      VungleAdsHelper.onResume();
    }
  }

  public static void pauseAds() {
    if (isVungle()) {
      VungleAdsHelper.onPause();
    }
  }

  public static void destroyAds() {
    if (isVungle()) {
      VungleAdsHelper.onDestroy();
    }
  }

  /**
   * The ad of the chosen placement can be played now.
   */
  public static void notifyReady(Activity activity, UnlockInterface.AdsListener listener) {
    Logger.logDebugTagged(TAG, "notifyReady() -> adsPosition = " + adsPosition);
    listener.onAdsReady(true);
    // The listener is told even without an activity; only the ready report needs one.
    if (activity != null) {
      ReportHelper.reportAds(activity, adsType, adsPosition, AdsEventRequest.ADS_READY, AdsEventRequest.ADS_STATE_READY);
    }
  }

  private static boolean isVungle() {
    return AdsEventRequest.PLATFORM_VUNGLE.equals(adsType);
  }
}
