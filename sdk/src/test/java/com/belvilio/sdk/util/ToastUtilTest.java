/*
 * Tests that ToastUtil.showText, called twice from a worker thread, lets the worker finish without
 * waiting for the main looper, and that the later text is the toast shown once the looper runs.
 */
package com.belvilio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void aToastFromAWorkerThreadShowsAndLetsTheWorkerGoOn() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            public void run() {
                ToastUtil.showText(ctx, "first");
                ToastUtil.showText(ctx, "second");
            }
        });
        worker.start();
        // The main thread sits in join without running its looper. If showText waited for the main
        // thread, the worker would still be alive when the 5-second bound expires.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Runs the toasts the worker posted, so the latest one, "second", is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}
