/*
 * Sends the installer package name reported by AppUtils to the init path, added to the common
 * device parameters.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.util.RequestParams;

public class InstallMarkerRequest extends BaseRequest {

    public InstallMarkerRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return ApiUrls.INIT_URL;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The only field added beyond the shared device set.
        params.putParam("install_marker", AppUtils.getInstallerPackageName(context));
        return params;
    }
}
