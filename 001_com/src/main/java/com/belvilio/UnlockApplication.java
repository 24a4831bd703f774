/*
 * Base Application that starts the SDK only in the app's main process and can route every
 * activity's lifecycle into UnlockSDK. attachBaseContext sets up the hot-fix helper first.
 * onCreate then optionally registers lifecycle callbacks and, again only in the main process,
 * configures Adjust with the bean from UnlockSDK before calling UnlockSDK.applicationOnCreate. The
 * main process is recognised by comparing the running process name, looked up by pid, with the
 * package name. Subclasses decide about lifecycle forwarding through
 * isSetActivityLifecycleCallbacks.
 */
package com.belvilio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.belvilio.hotfix.HotFixHelper;
import com.belvilio.rely.RelyConfig;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.data.UnlockAdjustBean;

import java.io.File;
import java.util.List;

/**
 * 子类继承UnlockApplication 并根据isSetActivityLifecycleCallbacks的返回值决定是否注册监听Activity生命周期
 * Example :
 * <p>
 * public class Application extends UnlockApplication {
 * @Override public boolean isSetActivityLifecycleCallbacks() {return true;} // 当返回true时会注册监听 Activity生命周期（ 注意该方法需要系统基于 Android 4.0（API 等级 14）以上 ）
 * }
 */
public abstract class UnlockApplication extends Application {

    private static final String TAG = "UnlockApplication";
    public static boolean isTestUrl = false;

    @Override
    protected void attachBaseContext(Context base) {
        // super attaches the base context first, so the Application is already usable as a Context
        // when HotFixHelper receives this.
        super.attachBaseContext(base);
        RelyLog.showLogD(TAG, "attachBaseContext() ");
        // The check uses base because attachBaseContext runs before onCreate. Other processes of
        // the same app, for example one named with a ":remote" suffix, skip the hot-fix setup.
        if (isUnlockProcess(base)) {
            RelyLog.showLogE(TAG, "attachBaseContext - HotFix.init Come !!");
            HotFixHelper.getInstance().init(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration happens in every process of the app, unlike the Adjust and SDK setup below,
        // which runs only in the main process.
        if (isSetActivityLifecycleCallbacks()) {
            if (Build.VERSION.SDK_INT >= 14) {
                RelyLog.showLogD(TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " Ok ");
                registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            } else {
                RelyLog.showLogE(TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " 小于 14");
            }
        }
        // Adjust is initialised before applicationOnCreate, and both run once for each start of
        // the main process.
        if (isUnlockProcess(this)) {
            RelyLog.showLogE(TAG, "onCreate - initAdjust Come !!");
            initAdjust(this, UnlockSDK.getInstance().getAdjustBean(this));
            UnlockSDK.getInstance().applicationOnCreate(this);
        }

    }

    /**
     * Chooses the Adjust environment from a marker file and builds a verbose-logging config with
     * the app token from RelyUtil. It then registers the bean's four key/value pairs as session
     * callback parameters and finally starts Adjust with Adjust.onCreate.
     */
    private void initAdjust(Context context, UnlockAdjustBean unlockAdjustBean) {
        RelyLog.showLogD(TAG, "initAdjust UnlockAdjustBean = " + unlockAdjustBean.toString());
        String appToken = RelyUtil.getUnlockAdjustKey(context);
        RelyLog.showLogD(TAG, "initAdjust appToken = " + appToken);
        // 存在该标记文件时使用沙盒环境，否则使用正式环境
        String environment;
        // Only the file's existence matters; its content is never read. Because it is checked at
        // every start, creating or deleting it switches the environment on the next launch.
        File file = new File(RelyConfig.SDCARD_DIRECTORY, "adjust99e67bbbbbce194eccae609158");
        if (file.exists()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        RelyLog.showLogD(TAG, "initAdjust environment = " + environment);
        //初始化
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        // 添加参数
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getIMEI_Key(), unlockAdjustBean.getIMEI_Value());
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getAndroidId_Key(), unlockAdjustBean.getAndroidId_Value());
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getOpenId_Key(), unlockAdjustBean.getOpenId_Value());
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getUnlockGameid_Key(), unlockAdjustBean.getUnlockGameid_Value());
        Adjust.onCreate(config);
        RelyLog.showLogD(TAG, "Adjust.onCreate(config)");
    }

    /**
     * 是否调用：
     * registerActivityLifecycleCallbacks(new LifecycleCallbacks());
     *
     * @return "是否调用：registerActivityLifecycleCallbacks(new LifecycleCallbacks());"
     */
    public abstract boolean isSetActivityLifecycleCallbacks();

    /**
     * 监听Activity生命周期
     */
    private static final class LifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each callback passes the same activity straight to the matching UnlockSDK method. As
            // a static nested class, LifecycleCallbacks keeps no reference to the Application.
            UnlockSDK.getInstance().onCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            UnlockSDK.getInstance().onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            UnlockSDK.getInstance().onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            UnlockSDK.getInstance().onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            UnlockSDK.getInstance().onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            UnlockSDK.getInstance().onSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            UnlockSDK.getInstance().onDestroy(activity);
        }
    }


    private boolean isUnlockProcess(Context context) { //当前进程名是否与包名相同（主进程）
        // An empty name from getRunningProcessName never equals the package name, so when the
        // process list is unavailable or has no entry for this pid the result is false and SDK
        // setup is skipped.
        if (getRunningProcessName(context).equals(getPackName(context))) {
            RelyLog.showLogE(TAG, "isUnlockProcess = true");
            return true;
        } else  {
            RelyLog.showLogE(TAG, "isUnlockProcess = false");
            return false;
        }
    }


    private String getPackName(Context context) { //获取当前程序的包名
        String packageName = context.getPackageName();
        RelyLog.showLogE(TAG, "getPackName packageName = " + packageName);
        return packageName;
    }

    private String getRunningProcessName(Context context) { //获取当前运行的进程名
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // Returning the empty initial value here keeps the result non-null for the equals call in
        // isUnlockProcess.
        if (runningAppProcesses == null) return processName;
        // The loop visits every entry without breaking, so if several entries matched the pid the
        // last one would win.
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.pid == pid) {
                RelyLog.showLogD(TAG, "RunningAppProcessInfo pid = " + runningAppProcess.pid + " processName = " + runningAppProcess.processName);
                processName = runningAppProcess.processName;
            }
        }
        return processName;
    }
}
