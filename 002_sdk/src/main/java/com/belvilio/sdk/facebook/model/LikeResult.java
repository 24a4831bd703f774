/*
 * Holds the Bundle returned by a finished like dialog, readable and replaceable.
 */
package com.belvilio.sdk.facebook.model;

import android.os.Bundle;

public class LikeResult {
  private Bundle data;

  public LikeResult(Bundle data) {
    this.data = data;
  }

  public Bundle getData() {
    return data;
  }

  public void setData(Bundle data) {
    this.data = data;
  }
}
