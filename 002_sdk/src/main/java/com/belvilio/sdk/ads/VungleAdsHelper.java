/*
 * Bridges a game's rewarded-ad calls to the Vungle publisher SDK for one placement at a time.
 * prepareAd checks its inputs and stores the activity, placement and game listener in static
 * fields. It then either reports a ready ad at once or starts initialization or loading, and
 * showAd later plays that stored placement. One shared VungleListener receives the SDK's events
 * and passes on only those for the stored placement, also reporting start and end outcomes.
 * onResume, onPause and onDestroy hand the host activity's lifecycle on to the SDK.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.storage.ReportHelper;
import com.belvilio.sdk.util.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VungleAdsHelper {
  private static final String TAG = "VungleAdsHelper";

  /**
   * Created lazily by the first prepareAd call that passes its checks, then reused; it is
   * registered again through clearAndSetEventListeners before each SDK use.
   */
  private static VungleListener vungleListener = null;

  private static Activity activity;
  /**
   * Empty until prepareAd stores a placement; showAd, initVungle and every event filter read this
   * one value, so a later prepareAd for another placement redirects all of them.
   */
  private static String placementId = "";
  private static UnlockInterface.AdsListener listener;

  /**
   * Returns true only when the SDK is already initialized and the ad is playable. A failed check
   * logs and returns false without touching stored state. Otherwise false means a load or an init
   * was started, and readiness arrives later through onAdAvailabilityUpdate.
   */
  public static boolean prepareAd(Activity activity, String placementId, UnlockInterface.AdsListener listener) {
    Logger.logDebugTagged(TAG, "AdvertReady -> ads_position:" + placementId);

    if (!isVungleAvailable()) {
      Logger.logErrorTaggedUnlock(TAG, "Vungle Ads Frame Missing ", true);
    } else if (TextUtils.isEmpty(SessionInfo.getInstance().getToken())) {
      Logger.logErrorTaggedUnlock(TAG, "AdvertReady.UserId == null | Empty", true);
    } else if (activity == null) {
      Logger.logErrorTaggedUnlock(TAG, "AdvertReady.Activity == null", true);
    } else if (listener == null) {
      Logger.logErrorTaggedUnlock(TAG, "AdvertReady.UnlockAdsListener == null", true);
    } else {
      VungleAdsHelper.activity = activity;
      VungleAdsHelper.listener = listener;
      VungleAdsHelper.placementId = placementId;
      if (vungleListener == null) {
        vungleListener = new VungleListener();
      }
      // When not yet initialized, initVungle attaches the listener and starts the load only after
      // init succeeds.
      if (VunglePub.getInstance().isInitialized()) {
        VunglePub.getInstance().clearAndSetEventListeners(vungleListener);
        if (VunglePub.getInstance().isAdPlayable(VungleAdsHelper.placementId)) {
          return true;
        }
        VunglePub.getInstance().loadAd(VungleAdsHelper.placementId);
      } else {
        initVungle(activity);
      }
    }
    return false;
  }

  /**
   * Plays the placement stored by prepareAd; the activity argument is used only to initialize the
   * SDK. True means a play, a load or an init was started, not that an ad is showing. An ad loaded
   * here does not play until showAd runs again.
   */
  public static boolean showAd(Activity activity) {
    Logger.logDebugTagged(TAG, "onVungleAd -> AdvertShow - isInitialized = " + (isVungleAvailable() && VunglePub.getInstance().isInitialized()));
    if (!isVungleAvailable()) {
      Logger.logErrorTaggedUnlock(TAG, "Vungle Ads Frame Missing ", true);
    } else if (TextUtils.isEmpty(SessionInfo.getInstance().getToken())) {
      Logger.logErrorTagged(TAG, "VungleAds.UserId == null | Empty");
    } else if (VunglePub.getInstance().isInitialized()){
      VunglePub.getInstance().clearAndSetEventListeners(vungleListener);
      Logger.logDebugTagged(TAG, "PlayAd - isAdPlayable = " + VunglePub.getInstance().isAdPlayable(placementId));
      if (VunglePub.getInstance().isAdPlayable(placementId)) {
        VunglePub.getInstance().playAd(placementId, createAdConfig());
      } else {
        VunglePub.getInstance().loadAd(placementId);
      }
      return true;
    } else if (listener == null ){
      Logger.logErrorTagged(TAG, "VungleAds.UnlockAdsCallback == null");
    } else {
      initVungle(activity);
      return true;
    }
    return false;
  }

  public static void onResume() {
    Logger.logDebugTagged(TAG, "onVungleAd -> onResume");
    if (!isVungleAvailable()) {
      Logger.logErrorTagged(TAG, "Vungle Ads Frame Missing ");
    } else {
      VunglePub.getInstance().onResume();
    }
  }

  public static void onPause() {
    Logger.logDebugTagged(TAG, "onVungleAd -> onPause");
    if (!isVungleAvailable()) {
      Logger.logErrorTagged(TAG, "Vungle Ads Frame Missing ");
    } else {
      VunglePub.getInstance().onPause();
    }
  }

  /**
   * Only detaches the event listener; the stored activity, placement and game listener stay as
   * they are.
   */
  public static void onDestroy() {
    Logger.logDebugTagged(TAG, "onVungleAd -> onDestroy");
    if (!isVungleAvailable()) {
      Logger.logErrorTagged(TAG, "Vungle Ads Frame Missing ");
    } else {
      VunglePub.getInstance().removeEventListeners(vungleListener);
    }
  }

  /**
   * Sound on, orientation follows the device, and the back button does not close the ad at once.
   */
  private static AdConfig createAdConfig() {
    AdConfig adConfig = new AdConfig();
    adConfig.setSoundEnabled(true);
    adConfig.setOrientation(Orientation.autoRotate);
    adConfig.setBackButtonImmediatelyEnabled(false);

    return adConfig;
  }

  /**
   * Registers only the stored placement with the app id read from the game metadata. On success
   * the listener is attached and a load starts, whose result comes through onAdAvailabilityUpdate.
   * On failure only a log line is written and the game listener is not told.
   */
  private static void initVungle(Activity activity) {
    VunglePub.getInstance().init(activity, GameMetaData.getVungleAdsAppId(activity), new String[]{placementId}, new VungleInitListener() {
      @Override
      public void onSuccess() {
        VunglePub.getInstance().clearAndSetEventListeners(vungleListener);
        VunglePub.getInstance().loadAd(placementId);
      }

      @Override
      public void onFailure(Throwable throwable) {
        Logger.logErrorTagged(TAG, "VunglePub.init onFailure() -> " + throwable.toString());
      }
    });
  }

  /**
   * Stops at the first of the three SDK classes that cannot be loaded and returns false, so all
   * three must be on the classpath.
   */
  public static boolean isVungleAvailable() {
    Logger.logDebugTagged(TAG, "isPresent()");
    String[] classNames = new String[]{"com.vungle.publisher.VunglePub", "com.vungle.publisher.VideoFullScreenAdActivity", "com.vungle.publisher.MraidFullScreenAdActivity"};
    for (String className : classNames) {
      Logger.logDebugTagged(TAG, "isPresent() Vungle class_name : " + className);
      try {
        Class.forName(className);
      } catch (ClassNotFoundException e) {
        Logger.logErrorTagged(TAG, "isPresent() -> Class.forName(" + className + ") is ClassNotFoundException");
        return false;
      }
    }
    return true;
  }

  /**
   * Each handler ignores an event when no game listener is stored or when its placement differs
   * from the stored one.
   */
  private static class VungleListener implements VungleAdEventListener {
    @Override
    public void onAdAvailabilityUpdate(@NonNull String placement, boolean isAdAvailable) {
      Logger.logDebugTagged(TAG, "onVungleAdAvailabilityUpdate -> " + placement + " isAdAvailable = " + isAdAvailable + " mPlacementReferenceId = " + placementId);
      if (listener != null && placementId.equals(placement)) {
        if (isAdAvailable) {
          // A ready ad goes through UnlockAdsApi.notifyReady, not straight to the listener; an
          // unavailable one calls onAdsReady(false) directly.
          UnlockAdsApi.notifyReady(activity, listener);
        } else {
          listener.onAdsReady(isAdAvailable);
        }
      }
    }

    @Override
    public void onAdStart(@NonNull String placement) {
      Logger.logDebugTagged(TAG, "onVungleAdStart -> " + placement + " mPlacementReferenceId = " + placementId);
      if (listener != null && placementId.equals(placement)) {
        listener.onAdsStart();
        if (activity != null) {
          ReportHelper.reportAds(activity, "vungle", placementId, "adsstart", 1);
        }
      }
    }

    /**
     * The listener hears only whether the view succeeded, but the reports are independent: a
     * completed view that was also clicked sends codes 1 and 2, a view alone sends 1, a click
     * alone sends 2, and neither sends 3.
     */
    @Override
    public void onAdEnd(@NonNull String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
      Logger.logDebugTagged(TAG, "onVungleAdEnd -> " + placement + " - wasSuccessFulView = " + wasSuccessfulView + " - wasCallToActionClicked = " + wasCallToActionClicked +  " mPlacementReferenceId = " + placementId);
      if (listener != null && placementId.equals(placement)) {
        listener.onAdsFinish(wasSuccessfulView);
        if (activity != null && wasSuccessfulView) {
          ReportHelper.reportAds(activity, "vungle", placementId, "adsend", 1);
        }
        if (activity != null && wasCallToActionClicked) {
          ReportHelper.reportAds(activity, "vungle", placementId, "adsend", 2);
        }
        if (activity != null && (!wasSuccessfulView && !wasCallToActionClicked)) {
          ReportHelper.reportAds(activity, "vungle", placementId, "adsend", 3);
        }
      }
    }

    /**
     * Unable-to-play is reported under "adsend" with code 0, next to the end outcomes 1 to 3.
     */
    @Override
    public void onUnableToPlayAd(@NonNull String placement, String reason) {
      Logger.logDebugTagged(TAG, "onVungleAdUnableToPlayAd -> " + placement + " - reason = " + reason + " mPlacementReferenceId = " + placementId);
      if (listener != null && placementId.equals(placement)) {
        listener.onAdsError();
        if (activity != null) {
          ReportHelper.reportAds(activity, "vungle", placementId, "adsend", 0);
        }
      }
    }
  }
}
