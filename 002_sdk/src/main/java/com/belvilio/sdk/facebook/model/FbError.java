/*
 * Immutable pair of code and description. toString shows both, so TOKEN_NULL_ERROR prints as
 * "FbError [code=-6000, description=TOKEN IS NULL]".
 */
package com.belvilio.sdk.facebook.model;

public class FbError {
  private int code;
  private String description;

  public FbError(int code, String description) {
    this.code = code;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  @Override public String toString() {
    return "FbError [code=" + code + ", description=" + description + "]";
  }
}
