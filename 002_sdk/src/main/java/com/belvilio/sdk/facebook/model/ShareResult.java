/*
 * Carries the post id reported by a completed share.
 */
package com.belvilio.sdk.facebook.model;

public class ShareResult {

  private String postId = "";

  public ShareResult(String postId) {
    this.postId = postId;
  }

  public String getPostId() {
    return postId;
  }
}
