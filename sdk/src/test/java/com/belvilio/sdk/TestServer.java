package com.belvilio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvilio.rely.RelyUtil;
import com.belvilio.stub.SdkServer;

import org.robolectric.RuntimeEnvironment;

/** The SDK's server stand-in, started once for the test run on the port of the unlock.server setting. */
public final class TestServer {
    /**
     * Kept for the whole JVM, so the port is bound once and every test and Robolectric app shares
     * the server.
     */
    private static SdkServer server;

    /**
     * synchronized so concurrent first calls still start only one server.
     */
    public static synchronized SdkServer get() throws Exception {
        if (server == null) {
            Context ctx = RuntimeEnvironment.getApplication();
            // unlock.server must be set to a URI with an explicit port.
            int port = java.net.URI.create(System.getProperty("unlock.server")).getPort();
            server = new SdkServer(port, RelyUtil.getUnlockGameId(ctx), RelyUtil.getUnlockGameKey(ctx));
            server.start();
        }
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs what is posted. The sleep lets background threads post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
