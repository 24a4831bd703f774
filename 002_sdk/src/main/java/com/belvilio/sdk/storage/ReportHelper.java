/*
 * Sends reports to the server in the background: a repeating online ping on its own thread, plus
 * one-off reports for game role, Facebook share, ads, screen recording and log text. Each report
 * builds its request from the context and sends it only when the request has a user id; otherwise
 * it just logs under logTag. Requests go through reportAsync or reportLogInfoAsync, which run
 * HttpUtil on a BackgroundTask and turn the reply into a typed response or an error code. The ping
 * loop shares the static context and thread fields with startUserOnlineHelper and
 * stopUserOnlineHelper. The two must alternate: start does nothing while context is set, and stop
 * does nothing while it is null.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.GameInfo;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.report.ReportRequests.ErrorReport;
import com.belvilio.sdk.report.ReportRequests.LogInfoRequest;
import com.belvilio.sdk.request.AdsEventRequest;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.request.FacebookShareRequest;
import com.belvilio.sdk.request.GameEventRequest;
import com.belvilio.sdk.request.PingRequest;
import com.belvilio.sdk.request.ScreenRecordRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.NotifyResponse;
import com.belvilio.sdk.async.BackgroundTask;
import com.belvilio.sdk.async.TaskCallback;
import com.belvilio.sdk.async.TaskLoader;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.HttpUtil;
import com.belvilio.sdk.util.Logger;

/**
 * 上报数据
 */
public class ReportHelper {

    /**
     * Tag for the log lines written when a report is skipped for lack of a user id.
     */
    private final static String logTag = "LogReport";
    /**
     * Doubles as the running flag for the ping loop, where non-null means reporting is on. It is
     * volatile so the loop thread sees stop setting it to null.
     */
    private static volatile Context context = null;
    /**
     * The ping thread. It is kept after its loop ends, and stop clears it only when it was still
     * alive at that moment.
     */
    private static Thread thread = null;
    /**
     * Pings, then sleeps for USER_ONLINE_LOOP_TIME, until context becomes null or the thread is
     * interrupted. An interrupt arriving outside sleep leaves the interrupt flag set, so the next
     * sleep throws at once and the loop still ends.
     */
    private static Runnable reportRunnable=new Runnable() {
        @Override
        public void run() {
            while (context != null) {
                if(context!=null) {
                    reportUserOnline(context);
                    try {
                        Thread.sleep(SDKConstants.USER_ONLINE_LOOP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Breaking here is what stops the loop on interrupt; the loop condition
                        // alone would wait until context is null.
                        break;
                    }
                }
            }
        }
    };

    /**
     * 开启玩家在线日志上报
     * @param ctx
     */
    public static void startUserOnlineHelper(Context ctx){
        // Starts only when reporting is off. The context is stored before the thread starts, so
        // the loop condition holds on its first check.
        if(context == null) {
            context = ctx;

            if(thread == null){
                thread = new Thread(reportRunnable);
            }
            Logger.logError("startUserOnlineHelper mThread.isAlive = "+thread.isAlive());
            if(!thread.isAlive()) {
                thread.start();
                Logger.logError("startUserOnlineHelper mThread.start = "+thread.isAlive());
            }

            Logger.logError("startUserOnlineHelper success ");
        }
        else{
            Logger.logError("startUserOnlineHelper fail ");
        }
    }


    /**
     * 停止玩家在线日志上报
     */
    public static void stopUserOnlineHelper(){
        // Interrupting wakes the loop from sleep, so it exits without waiting out the interval.
        // Context is cleared afterwards, which also ends the loop at its next check.
        if(context !=null) {

            if (thread == null) {
                thread = new Thread(reportRunnable);
            }
            Logger.logError("stopUserOnlineHelper mThread.isAlive = "+thread.isAlive());

            if(thread.isAlive()) {
                thread.interrupt();
                Logger.logError("stopUserOnlineHelper mThread.interrupt = "+thread.isAlive());
                // Dropping the reference lets the next start create a fresh Thread, since a Thread
                // object can only be started once.
                thread = null;
            }
            context = null;

            Logger.logError("stopUserOnlineHelper success ");
        }
        else{
            Logger.logError("stopUserOnlineHelper fail ");
        }
    }



    /**
     * The context parameter shadows the static field, so the loop passes in the field's current
     * value.
     */
    private static void reportUserOnline(Context context) {

        Logger.logError("userOnlineReport come ");
        // No ping is sent until GameInfo reports all its data present, nor when the request has no
        // user id. Replies and errors are ignored.
        if(GameInfo.getInstance().isAllDataNotEmpty()==false){
            Logger.logError("userOnlineReport AllDataNotEmpty false");
        }else {
            PingRequest pingRequest = new PingRequest(context);
            if(pingRequest.hasUserId()) {

                reportAsync(pingRequest, new UnlockInterface.Callback<NotifyResponse>() {
                    @Override
                    public void onSuccess(NotifyResponse response) {}

                    @Override
                    public void onFail(int code, String message) {}

                    @Override
                    public void onCancel() {}
                });

            }

            else {
                Logger.logErrorTagged(logTag, "Report OnlineRole user id is Empty");
            }
        }
    }

    /**
     * 上报游戏角色信息
     * @param context
     * @param gameRole
     */
    public static void reportGameRole(Context context, String gameRole, final UnlockInterface.Callback<String> callback){
        // Unlike the other reports, this one forwards the outcome to the caller, with an empty
        // string on success. When the request has no user id, the callback is never invoked and
        // only a log line is written.
        GameEventRequest request = new GameEventRequest(context,gameRole);
        if(request.hasUserId()) {
            reportAsync(request, new UnlockInterface.Callback<NotifyResponse>() {
                @Override
                public void onSuccess(NotifyResponse response) {
                    callback.onSuccess("");
                }

                @Override
                public void onFail(int code, String message) {
                    callback.onFail(code, message);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
        else {
            Logger.logErrorTagged(logTag, "Report GameRole user id is Empty");
        }

    }
    /**
     * 上报游戏Facebook信息
     * @param context
     * @param gameRole
     */
    public static void reportFacebook(Context context, String gameRole, int state){
        // Fire-and-forget: all three outcomes of the report are dropped, as in the ads,
        // screen-recording and log reports below.
        FacebookShareRequest request = new FacebookShareRequest(context,gameRole, state);
        if(request.hasUserId()) {
            reportAsync(request, new UnlockInterface.Callback<NotifyResponse>() {
                @Override
                public void onSuccess(NotifyResponse response) {}

                @Override
                public void onFail(int code, String message) {}

                @Override
                public void onCancel() {}
            });
        }
        else {
            Logger.logErrorTagged(logTag, "Report Facebook user id is Empty");
        }

    }
    /**
     * 上报广告
     * @param context
     * @param gameRole
     * @param adsType
     * @param adsPosition
     * @param adsState
     */
    public static void reportAds(Context context, String gameRole, String adsType, String adsPosition, int adsState){
        AdsEventRequest request = new AdsEventRequest(context,gameRole, adsType, adsPosition, adsState);
        if(request.hasUserId()) {
            reportAsync(request, new UnlockInterface.Callback<NotifyResponse>() {
                @Override
                public void onSuccess(NotifyResponse response) {}

                @Override
                public void onFail(int code, String message) {}

                @Override
                public void onCancel() {}
            });
        }
        else {
            Logger.logErrorTagged(logTag, "Report Ads user id is Empty");
        }

    }

    /**
     * 上报录制视频
     * @param context
     * @param gameRole
     * @param state
     * @param startTime
     * @param endTime
     */
    public static void reportRecordScreen(Context context, String gameRole, int state, long startTime, long endTime){
        // startTime and endTime go into the request as given; their order is not checked here.
        ScreenRecordRequest request = new ScreenRecordRequest(context,gameRole,state, startTime, endTime);
        if(request.hasUserId()) {
            reportAsync(request, new UnlockInterface.Callback<NotifyResponse>() {
                @Override
                public void onSuccess(NotifyResponse response) {}

                @Override
                public void onFail(int code, String message) {}

                @Override
                public void onCancel() {}
            });
        }
        else {
            Logger.logErrorTagged(logTag, "Report RecordScreen user id is Empty");
        }

    }

    /**
     * 上传日志信息
     * @param context
     * @param gameRole
     */
    public static void reportLogInfo(Context context, String gameRole, String logInfo){
        // Log text uses its own sender because a successful reply is parsed as ErrorReport rather
        // than NotifyResponse.
        LogInfoRequest request = new LogInfoRequest(context,gameRole,logInfo);
        if(request.hasUserId()) {
            reportLogInfoAsync(request, new UnlockInterface.Callback<ErrorReport>() {
                @Override
                public void onSuccess(ErrorReport response) {}

                @Override
                public void onFail(int code, String message) {}

                @Override
                public void onCancel() {}
            });
        }
        else {
            Logger.logErrorTagged(logTag, "Report LogInfo user id is Empty");
        }

    }


    /**
     * 上报
     * @param request
     * @param callback
     */
    private static void reportAsync(final BaseRequest request, final UnlockInterface.Callback<NotifyResponse> callback){

        DebugLog.logDebug("LogReportHelper reportAsync() is called");
        // Runs the HTTP request off the caller's thread with a BackgroundTask, which, unlike
        // LoadingTask, is given no activity. An empty reply maps to NULL_ERR and an unsuccessful
        // one to the SdkError from BaseResponse. Only a successful reply is parsed as
        // NotifyResponse.
        BackgroundTask<String> task = new BackgroundTask<>();
        task.start(new TaskLoader<String>() {
                       @Override
                       public String loadResult() {
                           return fetchContent();
                       }

                       public String fetchContent() {
                           return HttpUtil.request(request);
                       }
                   },
                new TaskCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if(TextUtils.isEmpty(result)) {
                            callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                        } else {
                            // The raw string is parsed twice: first as BaseResponse for the
                            // status, then as NotifyResponse for the payload.
                            BaseResponse baseResponse = new BaseResponse(result);
                            if(!baseResponse.isSuccess()) {
                                SdkError error = baseResponse.getError();
                                callback.onFail(error.getCode(), error.getMessage());
                            } else {
                                NotifyResponse notifyResponse = new NotifyResponse(result);
                                callback.onSuccess(notifyResponse);
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        callback.onCancel();
                    }
                });
    }


    /**
     * Mirrors reportAsync step for step; only the response type built on success differs.
     */
    private static void reportLogInfoAsync(final LogInfoRequest request, final UnlockInterface.Callback<ErrorReport> callback){

        DebugLog.logDebug("LogInfoRequest reportAsync() is called");
        BackgroundTask<String> task = new BackgroundTask<>();
        task.start(new TaskLoader<String>() {
                       @Override
                       public String loadResult() {
                           return fetchContent();
                       }

                       public String fetchContent() {
                           return HttpUtil.request(request);
                       }
                   },
                new TaskCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if(TextUtils.isEmpty(result)) {
                            callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                        } else {
                            BaseResponse baseResponse = new BaseResponse(result);
                            if(!baseResponse.isSuccess()) {
                                SdkError error = baseResponse.getError();
                                callback.onFail(error.getCode(), error.getMessage());
                            } else {
                                ErrorReport errorReport = new ErrorReport(result);
                                callback.onSuccess(errorReport);
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        callback.onCancel();
                    }
                });
    }
}
