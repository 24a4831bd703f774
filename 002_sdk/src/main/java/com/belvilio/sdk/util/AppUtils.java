/*
 * Static helpers for the SDK: converting dp to pixels, reading screen size, checking Wi-Fi state,
 * launching the package installer on an APK file, checking whether a package is installed, finding
 * which installer put this app on the device, and telling debug builds apart. Each method reads
 * only from the Context it is given and keeps no state between calls. The Wi-Fi, installer and
 * package-manager helpers log through Logger, which prints only when logging or test mode is
 * switched on.
 */
package com.belvilio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tw.misaza.league.legend.brave.an.unlock.BuildConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28, where a plain cast would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels of the default display as reported by getMetrics in the current orientation,
     * so it swaps with getScreenHeight when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        NetworkInfo allNetInfos[];
        // The application context is used so the lookup does not depend on the caller's Activity;
        // a missing service or a null network list gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            allNetInfos = connectivityManager.getAllNetworkInfo();
            if (allNetInfos != null) {
                for (int i = 0; i < allNetInfos.length; i++) {
                    Logger.logDebug(allNetInfos[i].getTypeName());
                    // The match is on the type name "WIFI" and also requires isConnected, so a
                    // Wi-Fi network that is only available or still connecting does not count; the
                    // first match ends the scan.
                    if (allNetInfos[i].getTypeName().equals("WIFI") && allNetInfos[i].isConnected()) {
                        isWifiConnected = true;
                        break;
                    }
                }
            }
        }
        return isWifiConnected;
    }

    public static void installApk(Activity activity, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        // This MIME type is what lets the system route the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // Request code 0 is passed, so the calling Activity's onActivityResult receives code 0
        // when the installer screen closes.
        activity.startActivityForResult(intent, 0);
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {

        PackageInfo packageinfo = null;

        try {
            // Flags 0 asks only for basic package info. An unknown name throws
            // NameNotFoundException, which is caught and leaves packageinfo null, so the method
            // answers false instead of throwing.
            packageinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        if (packageinfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPackageListed(Context context, String pkgName) {
        // Unlike isPackageInstalled, this scans the full list from getInstalledPackages and
        // compares names exactly; a null list counts as empty and yields false.
        List<PackageInfo> pkgLst = context.getPackageManager().getInstalledPackages(0);
        List<String> pkgNameList = new ArrayList<>();
        if (pkgLst != null) {
            for (int index = 0; index < pkgLst.size(); index++) {
                pkgNameList.add(pkgLst.get(index).packageName);
            }
        }
        if (pkgNameList.contains(pkgName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "" when context is null; otherwise returns whatever the PackageManager reports for
     * this app's own package, which can be null when no installer is recorded.
     */
    public static String getInstallerPackageName(Context context) {
        Logger.logDebug("getInstallMarkerPackageName");
        String installMarkerPackageName = "";
        if (null != context) {
            PackageManager packageManager = obtainPackageManager(context);
            if (null != packageManager) {
                installMarkerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
            }
        }
        Logger.logDebug("InstallMarkerPackageName -> " + installMarkerPackageName);

        return installMarkerPackageName;
    }

    /**
     * Wraps context.getPackageManager with debug logging; it returns null only when context is
     * null.
     */
    private static PackageManager obtainPackageManager(Context context) {
        Logger.logDebug("getPackageManager");

        PackageManager packageManager = null;
        if (null != context) {
            packageManager = context.getPackageManager();
            Logger.logInfo("PackageManager Info -> " + packageManager.toString());
        }

        return packageManager;
    }

    public static boolean isAndroidN() {
        // True on API level 24 and above. Logger and DebugLog use it to pick log priorities.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isDebugAppLabel(Context context) {
        boolean isDebug = false;

        // labelRes is 0 when the app label is a literal string rather than a resource, so the
        // check is skipped and the method returns false.
        int labelRes = context.getApplicationContext().getApplicationInfo().labelRes;
        if (labelRes > 0) {
            String label = context.getString(labelRes);
            Logger.logDebug("isSdkDebugFromApplicationLab -> label_string = " + label);
            // This is a substring match, so any label that contains the demo name counts as debug.
            if (!TextUtils.isEmpty(label) && label.contains("UnlockSDKDemo")) {
                isDebug = true;
            }
        }

        return isDebug;
    }

    /**
     * DEBUG comes from the imported BuildConfig, a compile-time constant set by the build type.
     */
    public static boolean isDebug() { return BuildConfig.DEBUG; }
}
