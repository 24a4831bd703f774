// Stand-in for Google Play services' com.google.android.gms.common.api.Status, written for this project
// from its callers (GoogleLoginAct): a status code (0 success, 12501 cancelled, 7, 8, 10 errors) and a message.
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
