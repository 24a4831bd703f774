/*
 * Tests starting, stopping and failing a screen recording on a GameRun's game activity.
 * startRecording makes the first recordScreenExecute call and answers the runtime permission
 * request it triggers. The test then answers the capture request with either a consent intent or a
 * cancellation. The listener appends every callback to events, so a whole sequence of callbacks is
 * checked as a single string.
 */
package com.belvilio.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Screen recording through UnlockSDK.recordScreenInit/recordScreenExecute; the test answers the permission and
 * capture requests as the system would, and GameActivity forwards the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    /**
     * Each callback adds its name after a space. A start followed by a stop into "/a.mp4"
     * therefore reads " start stop /a.mp4".
     */
    private final StringBuffer events = new StringBuffer();
    private final UnlockInterface.RecordListener listener = new UnlockInterface.RecordListener() {
        public void onRecordStart() { events.append(" start"); }
        public void onRecordError() { events.append(" error"); }
        public void onRecordPause() { events.append(" pause"); }
        public void onRecordStop(String filePath) { events.append(" stop ").append(filePath); }
    };
    /**
     * Set to true only when the projection built in consent() is stopped.
     */
    private boolean projectionStopped;

    @Test
    public void secondExecuteStopsTheRecordingIntoAFile() throws Exception {
        GameRun run = GameRun.start();
        final String token = run.loginAsGuest();
        ShadowActivity game = startRecording(run, PackageManager.PERMISSION_GRANTED);
        // After a granted permission, the game starts the capture request for a result. Answering
        // it with RESULT_OK and the consent intent starts the recording.
        Intent capture = game.getNextStartedActivityForResult().intent;
        game.receiveResult(capture, Activity.RESULT_OK, consent());
        assertEquals(" start", events.toString());

        // Reads RecordScreenManager's recorder by reflection. field passes a null receiver, so it
        // only works for static fields.
        MediaRecorder recorder = (MediaRecorder) field(RecordScreenManager.class, "recorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.VideoSource.SURFACE, shadow.getVideoSource());
        String file = shadow.getOutputPath();

        // A second execute on the same game ends the recording. The listener gets stop with the
        // output path, the recorder is released and the projection is stopped.
        UnlockSDK.getInstance().recordScreenExecute(run.game);
        assertEquals(" start stop " + file, events.toString());
        assertTrue(file, file.endsWith(".mp4"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertTrue(projectionStopped);
        // Polls until exactly two reports carrying recordscreen_event have reached the server for
        // the guest token. Because the check is n == 2, a third such report would keep the wait
        // from ever succeeding.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                int n = 0;
                for (Map<String, String> r : run.server.getReports()) {
                    if (token.equals(r.get("user_id")) && r.containsKey("recordscreen_event")) n++;
                }
                return n == 2;
            }
        });
    }

    @Test
    public void deniedMicrophoneEndsInAnError() throws Exception {
        GameRun run = GameRun.start();
        // When the permission is denied, no capture request follows. The listener gets error and a
        // toast explains that the microphone is needed.
        startRecording(run, PackageManager.PERMISSION_DENIED);
        assertEquals(" error", events.toString());
        assertEquals("Microphone permission is needed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCaptureEndsInAnError() throws Exception {
        GameRun run = GameRun.start();
        ShadowActivity game = startRecording(run, PackageManager.PERMISSION_GRANTED);
        // Cancelling the capture screen with null data produces a single error callback.
        game.receiveResult(game.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(" error", events.toString());
    }

    /** Inits, executes, and answers the permission request with the given result. */
    private ShadowActivity startRecording(GameRun run, int grant) {
        assertTrue(UnlockSDK.getInstance().recordScreenInit(run.game, listener));
        UnlockSDK.getInstance().recordScreenExecute(run.game);
        ShadowActivity game = shadowOf(run.game);
        // The request the game made; every permission in it gets the same grant value.
        ShadowActivity.PermissionsRequest asked = game.getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, grant);
        // On a grant, the application is also marked as holding the permissions, so a later
        // permission check agrees with the results array. On a denial, only the array reports it.
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        run.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return game;
    }

    /** The consent screen's answer: the projection the system grants. */
    private Intent consent() {
        // IMediaProjection.Default leaves every method a no-op; only stop is overridden, so the
        // test can see it called.
        final IMediaProjection projection = new IMediaProjection.Default() {
            @Override
            public void stop() {
                projectionStopped = true;
            }
        };
        Bundle extras = new Bundle();
        // queryLocalInterface returns the projection object itself, so the platform's asInterface
        // lookup on this binder yields it directly instead of a remote proxy.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        });
        return new Intent().putExtras(extras);
    }

    /**
     * Reads a static field by name, including a private one; getDeclaredField throws if the class
     * does not declare that name.
     */
    private static Object field(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
