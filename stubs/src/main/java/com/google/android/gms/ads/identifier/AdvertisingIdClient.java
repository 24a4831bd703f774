// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient, written for
// this project from its callers (DeviceInfo, RelyUtil, GuestIdProvider). It answers with one stable id.
// The callers also run it on the main thread (PayChooseLayout builds a URL on a click), so it never throws.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ID =
            UUID.nameUUIDFromBytes("stand-in advertising id".getBytes(StandardCharsets.UTF_8)).toString();

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Never throws here, unlike the real client, which throws IllegalStateException on the
        // main thread.
        return new Info(ID);
    }

    public static class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
