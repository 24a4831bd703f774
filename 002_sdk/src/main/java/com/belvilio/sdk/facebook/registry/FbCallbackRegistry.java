/*
 * The four typed get, set and clear groups all work on one SparseArray keyed by RequestCodes, so
 * each request kind has exactly one slot. Setting a slot again replaces its previous callback, and
 * clearing it empties the slot. Each handler reads its slot once when constructed and clears it in
 * finish.
 */
package com.belvilio.sdk.facebook.registry;

import android.util.SparseArray;

import com.facebook.AccessToken;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.model.AppInviteResult;
import com.belvilio.sdk.facebook.model.LikeResult;
import com.belvilio.sdk.facebook.model.ShareResult;

/**
 * Singleton holding the SdkCallback registered for each request code
 */
public class FbCallbackRegistry {

  private static FbCallbackRegistry instance = null;

  private SparseArray<SDKConstants.SdkCallback> callbacks;

  private FbCallbackRegistry() {
    callbacks = new SparseArray<>();
  }

  /**
   * The instance is created lazily on first use; the second null check inside the class lock stops
   * two racing threads from each creating one.
   */
  static public FbCallbackRegistry getInstance() {
    if (instance == null) {
      synchronized (FbCallbackRegistry.class) {
        if (instance == null) {
          instance = new FbCallbackRegistry();
        }
      }
    }
    return instance;
  }

  /**
   * SparseArray.put overwrites any callback already stored under the same request code.
   */
  private void putCallback(int requestCode, SDKConstants.SdkCallback callback) {
    this.callbacks.put(requestCode, callback);
  }

  /**
   * Removing a code that has no entry changes nothing.
   */
  public void removeCallback(int requestCode) {
    this.callbacks.remove(requestCode);
  }

  /**
   * SparseArray.get returns null for an absent code, and the handlers treat null as no callback to
   * notify.
   */
  private SDKConstants.SdkCallback getCallback(int requestCode) {
    return this.callbacks.get(requestCode);
  }

  /**
   * The typed getters return the raw stored value unchecked; type safety depends on each code
   * being set only through its matching typed setter.
   */
  public SDKConstants.SdkCallback<AccessToken> getLoginCallback() {
    return getCallback(SdkConstants.RequestCodes.LOGIN);
  }

  public void setLoginCallback(SDKConstants.SdkCallback<AccessToken> callback) {
    putCallback(SdkConstants.RequestCodes.LOGIN, callback);
  }

  public void clearLoginCallback() {
    removeCallback(SdkConstants.RequestCodes.LOGIN);
  }

  public SDKConstants.SdkCallback<ShareResult> getShareLinkCallback() {
    return getCallback(SdkConstants.RequestCodes.SHARE_LINK);
  }

  public void setShareLinkCallback(
      SDKConstants.SdkCallback<ShareResult> callback) {
    putCallback(SdkConstants.RequestCodes.SHARE_LINK, callback);
  }

  public void clearShareLinkCallback() {
    removeCallback(SdkConstants.RequestCodes.SHARE_LINK);
  }

  public SDKConstants.SdkCallback<AppInviteResult> getAppInviteCallback() {
    return getCallback(SdkConstants.RequestCodes.APP_INVITE);
  }

  public void setAppInviteCallback(
      SDKConstants.SdkCallback<AppInviteResult> callback) {
    putCallback(SdkConstants.RequestCodes.APP_INVITE, callback);
  }

  public void clearAppInviteCallback() {
    removeCallback(SdkConstants.RequestCodes.APP_INVITE);
  }

  public SDKConstants.SdkCallback<LikeResult> getLikePageCallback() {
    return getCallback(SdkConstants.RequestCodes.LIKE_PAGE);
  }

  public void setLikePageCallback(
      SDKConstants.SdkCallback<LikeResult> callback) {
    putCallback(SdkConstants.RequestCodes.LIKE_PAGE, callback);
  }

  public void clearLikePageCallback() {
    removeCallback(SdkConstants.RequestCodes.LIKE_PAGE);
  }

}
