// Stand-in for Amazon's com.amazon.device.iap.model.UserDataResponse, written for this project from its
// callers (IapPurchasingListener).
package com.amazon.device.iap.model;

public class UserDataResponse {
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }
}
