/*
 * Keeps a downloaded SDK dex patch among the app's private files and splices it into the app class
 * loader at start. init wipes private files when the packaged SDK is newer, runs loadPatch,
 * records the SDK version, then starts a thread for checkUpdate. loadPatch opens a cache copy of
 * the patch with a DexClassLoader and, by reflection on BaseDexClassLoader's pathList, puts its
 * dex elements ahead of the app's. checkUpdate gets a target version from the server, downloads
 * and MD5-checks an archive, extracts the dex and swaps it into the patch file with a backup. Both
 * share the private file names and the version preference key.
 */
package com.belvilio.hotfix;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.RelyConfig;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.data.HotfixRequestData;
import com.belvilio.rely.data.HotfixResponseData;
import com.belvilio.rely.util.FileIOUtil;
import com.belvilio.rely.util.MD5Util;
import com.belvilio.rely.util.ReflexUtil;
import com.belvilio.rely.util.SharedPreUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Loads the installed SDK patch at start, then asks the server for a newer one and installs it
 * for the next start.
 */
public class HotFixHelper {

    private static final String TAG = "HotFixHelper";
    private static HotFixHelper instance;

    /**
     * Creates the single instance on the first call; synchronized so threads racing on that first
     * call still share one object.
     */
    public static synchronized HotFixHelper getInstance() {
        if (instance == null) instance = new HotFixHelper();
        return instance;
    }

    /**
     * Must run before any patched class is loaded, because classes the app loader has already
     * defined keep their old code; the merged dex elements only affect later lookups.
     */
    public void init(final Application app) {
        // an SDK in the package newer than the patch makes the patch stale
        if (RelyUtil.isPackageSdkVersionGreaterThanSdkVersion(app)) {
            FileIOUtil.deleteAllPrivateFile(app);
            // After the wipe, the recorded version is the SDK that will actually run, since no
            // patch remains to be loaded.
            SharedPreUtil.putInt(app, RelyConfig.SP_VERSION_KEY, RelyUtil.getPackageSdkVersion());
        }
        loadPatch(app);
        // loads com.belvilio.sdk.Unlock, so only after the patch is in the class path
        RelyUtil.putSdkVersionToSp(app);
        // Network work stays off the main thread, where Android rejects it; checkUpdate catches
        // its own exceptions and only logs them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkUpdate(app);
            }
        }, TAG).start();
    }

    private void loadPatch(Application app) {
        // Without a patch file the app runs on the classes in its own APK and nothing is touched.
        if (!app.getFileStreamPath(RelyConfig._HOTFIX_DEX_FILENAME).exists()) return;
        try {
            // the copy of the last start is read-only and could not be overwritten
            FileIOUtil.deleteFile(new File(app.getCacheDir(), RelyConfig._HOTFIX_DEX_FILENAME + ".jar"));
            File jar = FileIOUtil.readPrivateFileCache(app, RelyConfig._HOTFIX_DEX_FILENAME);
            jar.setReadOnly();
            // Optimized output goes to a private directory, and the app loader as parent lets
            // patch classes resolve app and framework classes.
            DexClassLoader dexLoader = new DexClassLoader(jar.getPath(),
                    app.getDir("unlock_hotfix_opt", Context.MODE_PRIVATE).getPath(), null, app.getClassLoader());
            // the patch's dex goes in front of the app's, so Class.forName finds its classes first
            Object appPathList = ReflexUtil.getField(BaseDexClassLoader.class, app.getClassLoader(), "pathList");
            Object dexPathList = ReflexUtil.getField(BaseDexClassLoader.class, dexLoader, "pathList");
            Object appElements = ReflexUtil.getField(appPathList.getClass(), appPathList, "dexElements");
            Object dexElements = ReflexUtil.getField(dexPathList.getClass(), dexPathList, "dexElements");
            int appLength = Array.getLength(appElements);
            int dexLength = Array.getLength(dexElements);
            // Example: one patch element and two app elements give an array of three, ordered
            // patch, app 0, app 1; the component type comes from the app's array so the reflective
            // set below accepts it.
            Object elements = Array.newInstance(appElements.getClass().getComponentType(), dexLength + appLength);
            System.arraycopy(dexElements, 0, elements, 0, dexLength);
            System.arraycopy(appElements, 0, elements, dexLength, appLength);
            // Writing the merged array onto the app loader's own pathList is what makes the patch
            // visible; the DexClassLoader only serves to build its elements.
            ReflexUtil.setField(appPathList.getClass(), appPathList, "dexElements", elements);
            RelyLog.showLogE(TAG, "loadPatch success = " + jar.getPath());
        } catch (Throwable e) {
            // Throwable is caught so reflection failures and linkage errors alike end here instead
            // of crashing the start.
            RelyLog.showLogE(TAG, "loadPatch fail = " + e.toString());
            // puts the backup back, or deletes the patch when there is none
            FileIOUtil.writePrivateFileCover(app, RelyConfig._HOTFIX_BACKUP_FILENAME, RelyConfig._HOTFIX_DEX_FILENAME);
        }
    }

    /**
     * Asks the server for a newer SDK and installs it for the next start.
     *
     * @return true when a new patch was installed
     */
    public boolean checkUpdate(Context ctx) {
        try {
            HotfixRequestData request = new HotfixRequestData(ctx);
            // the params fill in the sdk_ver that the URL carries, so they are built first
            String params = request.getEncodedRequestParams();
            // The whole body is read and parsed before anything on disk changes; a transport error
            // or an error status throws into the catch and returns false.
            HotfixResponseData response = new HotfixResponseData(
                    readText(open(request.getRequestUrl(), request.getRequestMethod(), params)));
            RelyLog.showLogD(TAG, "checkUpdate response = " + response.getRawResponse());
            if (!response.isSuccess() || TextUtils.isEmpty(response.getHotfixUrl())) return false;
            // Example: a target of "12" against a recorded 11 goes on to download, while a
            // recorded 12 or more returns false; a non-numeric target throws and ends in the
            // catch.
            int targetVersion = Integer.parseInt(response.getTargetVersion());
            if (targetVersion <= RelyUtil.getSdkVersionOfSp(ctx)) return false;

            File dir = new File(FileIOUtil.getHotfix_Down_FileParentPath(ctx));
            // shared storage may not be writable; the app's cache takes the same names then
            if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
                dir = new File(ctx.getCacheDir(), dir.getName());
                dir.mkdirs();
            }
            File down = new File(dir, FileIOUtil.getHotfix_Down_FileName(ctx));
            FileIOUtil.writeFile(open(response.getHotfixUrl(), "GET", null), down);
            // Letter case in the token does not matter; on a mismatch the download is deleted and
            // the installed patch stays as it is.
            if (!response.getHotfixToken().equalsIgnoreCase(MD5Util.getFileMd5(down))) {
                RelyLog.showLogE(TAG, "checkUpdate hotfix_token mismatch");
                FileIOUtil.deleteFile(down);
                return false;
            }
            // Pulls one named entry out of the archive into the same directory; the archive is
            // deleted next whether or not the entry was found.
            File dex = ZipFileUtil.getZipOneFile(down, FileIOUtil.getHotfix_Dex_FileName(ctx), dir);
            FileIOUtil.deleteFile(down);
            if (dex == null || !dex.exists()) {
                RelyLog.showLogE(TAG, "checkUpdate no patch in the download");
                return false;
            }
            FileIOUtil.writePrivateFile(ctx, RelyConfig._HOTFIX_TEMP_FILENAME, dex.getPath());
            // Only a successful swap records the target version, so after a failed swap the old
            // version stays recorded and the next check tries again.
            if (FileIOUtil.writePrivateFileSwap(ctx, RelyConfig._HOTFIX_DEX_FILENAME,
                    RelyConfig._HOTFIX_BACKUP_FILENAME, RelyConfig._HOTFIX_TEMP_FILENAME)) {
                SharedPreUtil.putInt(ctx, RelyConfig.SP_VERSION_KEY, targetVersion);
                RelyLog.showLogE(TAG, "checkUpdate installed version = " + targetVersion);
                return true;
            }
        } catch (Exception e) {
            RelyLog.showLogE(TAG, "checkUpdate error = " + e.toString());
        }
        return false;
    }

    /**
     * Opens one HTTP connection with the shared connect and read timeout. With a body, it is sent
     * form-encoded in UTF-8; without one nothing is written. The caller gets the response stream
     * and must close it, and an error status makes getInputStream throw.
     */
    private static InputStream open(String url, String method, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(RelyConfig.TIME_OUT);
        conn.setReadTimeout(RelyConfig.TIME_OUT);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        return conn.getInputStream();
    }

    /**
     * Buffers the whole stream in 1 KB reads and decodes it as UTF-8 only at the end, so a
     * multi-byte character split across two reads still decodes correctly; the stream is closed
     * even when a read fails.
     */
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
