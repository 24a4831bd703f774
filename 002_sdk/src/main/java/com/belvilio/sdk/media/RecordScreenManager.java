/*
 * Keeps all recording state in static fields, so one recording runs per process. init stores the
 * listener, output directory and projection service; execute then either stops the running
 * recording or, on Android 6+, requests any missing audio or storage permission before launching
 * the system's capture-consent screen. The host must forward its permission and activity results
 * to handlePermissionResult and handleActivityResult, and the latter builds the recorder,
 * projection and virtual display and starts recording; stop and release tear them down through
 * releaseCapture.
 */
package com.belvilio.sdk.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.UiResourceKeys;
import com.belvilio.sdk.request.ScreenRecordRequest;
import com.belvilio.sdk.storage.ReportHelper;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.PermissionUtil;
import com.belvilio.sdk.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the screen into an mp4 file: MediaProjection mirrors the screen onto the surface of a MediaRecorder.
 * execute starts and stops the recording in turn; results go to the RecordListener and to the record report.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecordScreenManager {
    private static final String TAG = "RecordScreenManager";

    // request codes stay below 0x10000, as a FragmentActivity requires
    private static final int REQUEST_PERMISSION = 0x5201;
    private static final int REQUEST_CAPTURE = 0x5202;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bits per second for the H.264 video track.
     */
    private static final int VIDEO_BIT_RATE = 5 * 1024 * 1024;
    private static final int VIDEO_FRAME_RATE = 30;

    private static Activity activity;
    private static String directory;
    private static UnlockInterface.RecordListener listener;
    private static MediaProjectionManager projectionManager;

    /**
     * These capture objects are non-null only between a started capture and releaseCapture, which
     * nulls each one.
     */
    private static MediaProjection projection;
    private static VirtualDisplay virtualDisplay;
    private static MediaRecorder recorder;
    private static File file;
    private static long startTime;
    private static boolean recording = false;
    /**
     * Created once and reused, so releaseCapture unregisters the same instance that was
     * registered.
     */
    private static MediaProjection.Callback projectionCallback;

    /**
     * @param dir the directory of the recorded files; empty for the game's directory on the sd card
     */
    public static boolean init(Activity act, String dir, UnlockInterface.RecordListener l) {
        Logger.logDebugTagged(TAG, "init() -> dir = " + dir);
        // On failure no static state is set, so if init never succeeded a later execute stays a
        // logged no-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || act == null || l == null) {
            Logger.logErrorTagged(TAG, "init() -> API < 21 or null arguments");
            return false;
        }
        activity = act;
        listener = l;
        directory = TextUtils.isEmpty(dir) ? SDKConstants.SDCARD_GAME_DIRECTORY : dir;
        projectionManager = (MediaProjectionManager) act.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return true;
    }

    /**
     * Starts a recording, or stops the running one.
     */
    public static void execute(Activity act) {
        Logger.logDebugTagged(TAG, "execute() -> recording = " + recording);
        // Before a successful init nothing happens and the listener is not told.
        if (projectionManager == null || act == null) {
            Logger.logErrorTagged(TAG, "execute() -> not initialized");
            return;
        }
        activity = act;
        if (recording) {
            stop();
            return;
        }
        List<String> missing = new ArrayList<>();
        // Below Android 6 permissions come with the install, so the list stays empty and consent
        // is asked at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
                if (!PermissionUtil.hasPermission(act, permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            act.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        } else {
            // Only reachable on Android 6+, since only then can the list be non-empty; the answer
            // comes back through handlePermissionResult.
            act.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_PERMISSION);
        }
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // activity is null before init and after release, so an answer arriving then is dropped.
        if (requestCode != REQUEST_PERMISSION || activity == null) {
            return;
        }
        Logger.logDebugTagged(TAG, "handlePermissionResult()");
        // An empty result, as when the request is interrupted, counts as a refusal.
        if (grantResults == null || grantResults.length == 0) {
            listener.onRecordError();
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first refused permission picks the toast: the audio message for
                // RECORD_AUDIO, the storage message for anything else.
                ToastUtil.showResToast(activity, Manifest.permission.RECORD_AUDIO.equals(permissions[i])
                        ? UiResourceKeys.permissionNeedRecordAudio : UiResourceKeys.permissionNeedWriteExternalStorage);
                listener.onRecordError();
                return;
            }
        }
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    public static void handleActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE || projectionManager == null) {
            return;
        }
        Logger.logDebugTagged(TAG, "handleActivityResult() -> resultCode = " + resultCode);
        // A cancelled consent screen arrives here as a non-OK result.
        if (resultCode != Activity.RESULT_OK || act == null) {
            listener.onRecordError();
            return;
        }
        activity = act;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // the encoder wants even sizes
            int width = metrics.widthPixels / 2 * 2;
            int height = metrics.heightPixels / 2 * 2;

            File dir = new File(directory);
            dir.mkdirs();
            // The millisecond timestamp keeps later recordings from overwriting earlier ones.
            file = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");

            // Audio is recorded only if the microphone permission is held; below Android 6 it
            // always is.
            boolean audio = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || PermissionUtil.hasPermission(act, Manifest.permission.RECORD_AUDIO);
            // MediaRecorder needs this order: sources, then output format, then file, encoders and
            // video settings, then prepare; a call out of order throws IllegalStateException.
            recorder = new MediaRecorder();
            if (audio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoSize(width, height);
            recorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            recorder.setVideoFrameRate(VIDEO_FRAME_RATE);
            // prepare must come before getSurface, whose surface is only usable once the recorder
            // is prepared.
            recorder.prepare();

            projection = projectionManager.getMediaProjection(resultCode, data);
            if (projectionCallback == null) {
                projectionCallback = new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        // the projection was stopped from outside, e.g. by the system
                        if (recording) {
                            // recording is checked because stop clears it first, so a stop already
                            // under way is not repeated.
                            stop();
                        }
                    }
                };
            }
            // The main-looper handler makes onStop, and so stop, run on the main thread.
            projection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
            // AUTO_MIRROR copies the default display, at its real size rounded to even, into the
            // recorder's input surface.
            virtualDisplay = projection.createVirtualDisplay("unlock_record", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (Exception e) {
            // Any setup failure frees what was built, deletes the output file and reports an
            // error; recording stays false.
            Logger.logErrorTagged(TAG, "handleActivityResult() -> record start failed : " + e);
            releaseCapture();
            if (file != null) {
                file.delete();
            }
            listener.onRecordError();
            return;
        }
        startTime = System.currentTimeMillis();
        recording = true;
        listener.onRecordStart();
        ReportHelper.reportRecordScreen(act, ScreenRecordRequest.RECORD_START, ScreenRecordRequest.STATE_RECORDING, 0, 0);
    }

    /**
     * Stops a running recording and lets the screen go.
     */
    public static void release() {
        Logger.logDebugTagged(TAG, "release() -> recording = " + recording);
        // stop already calls releaseCapture; otherwise releaseCapture runs anyway and does nothing
        // when everything is already null.
        if (recording) {
            stop();
        } else {
            releaseCapture();
        }
        // Clearing activity makes handlePermissionResult ignore later answers until execute sets
        // it again.
        activity = null;
    }

    private static void stop() {
        recording = false;
        long duration = System.currentTimeMillis() - startTime;
        boolean recorded = true;
        try {
            // stop finalizes the mp4 file before the recorder is released.
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded yet
            Logger.logErrorTagged(TAG, "stop() -> " + e);
            recorded = false;
        }
        // Capture is freed before the listener is called, so the file is closed when its path is
        // handed over.
        releaseCapture();
        if (recorded) {
            listener.onRecordStop(file.getAbsolutePath());
            // The report carries the duration in milliseconds and the file size in bytes.
            if (activity != null) {
                ReportHelper.reportRecordScreen(activity, ScreenRecordRequest.RECORD_STOP, ScreenRecordRequest.STATE_RECORDING, duration, file.length());
            }
        } else {
            // A failed stop leaves no usable file, so it is removed and an error is reported
            // instead of onRecordStop.
            file.delete();
            listener.onRecordError();
        }
    }

    /**
     * Frees the recorder, then the virtual display, then the projection, nulling each, so a second
     * call does nothing.
     */
    private static void releaseCapture() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            // Unregistering before stop keeps this stop from reaching projectionCallback.onStop.
            projection.unregisterCallback(projectionCallback);
            projection.stop();
            projection = null;
        }
    }
}
