/*
 * Groups integer codes: request codes key the callback slots in FbCallbackRegistry, and negative
 * error codes tag SdkError and FbError values, with TOKEN_NULL_ERROR as one shared FbError.
 */
package com.belvilio.sdk.facebook.constants;

import com.belvilio.sdk.facebook.model.FbError;

public interface SdkConstants {
  interface RequestCodes {
    int LOGIN = 10;
    int SHARE_LINK = 11;
    int APP_INVITE = 12;
    int LIKE_PAGE = 13;
  }

  interface ResultCodes {
    int VALUE_0 = 0;
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_4 = 4;
  }

  interface ErrorCodes {
    int ERROR_TOKEN_NULL = -6000;
    int ERROR_OTHER = -6001;
    int ERROR_GENERIC = -6002;
    int ERROR_DIFFERENT_USER = -6003;

    FbError TOKEN_NULL_ERROR = new FbError(ERROR_TOKEN_NULL, "TOKEN IS NULL");
  }
}
