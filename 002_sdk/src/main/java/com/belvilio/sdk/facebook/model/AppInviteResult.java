/*
 * Holds the Bundle from a finished app invite; the no-argument constructor leaves data null.
 */
package com.belvilio.sdk.facebook.model;

import android.os.Bundle;

public class AppInviteResult {
  private Bundle data;

  public AppInviteResult() {
  }

  public AppInviteResult(Bundle data) {
    this.data = data;
  }

  public Bundle getData() {
    return data;
  }

  public void setData(Bundle data) {
    this.data = data;
  }
}
