package com.belvilio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvilio.rely.RelyUtil;
import com.belvilio.stub.SdkServer;

import org.robolectric.RuntimeEnvironment;

/** The SDK's server stand-in, started once for the test run, and the settings that point the SDK at it. */
public final class TestServer {
    private static SdkServer server;

    public static synchronized SdkServer get() throws Exception {
        if (server == null) {
            Context ctx = RuntimeEnvironment.getApplication();
            server = new SdkServer(0, RelyUtil.getUnlockGameId(ctx), RelyUtil.getUnlockGameKey(ctx));
            server.start();
            System.setProperty("unlock.server", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
