/*
 * Builds the parameters for an SDK log upload. A private request type adds the session token and
 * the game server and role fields from GameInfo to the common device parameters. LogInfoRequest
 * then adds a log type and content on top and targets the SDK log path. ErrorReport wraps a JSON
 * reply.
 */
package com.belvilio.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.GameInfo;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.util.RequestParams;

public class ReportRequests {

    private static class UserInfoRequest extends BaseRequest {
        /**
         * Read once when the object is created, just after the BaseRequest constructor runs. A
         * token that changes later is not seen by an existing request, and hasUserId checks this
         * same captured value.
         */
        protected String userId = SessionInfo.getInstance().getToken();


        public UserInfoRequest(Context context) {
            super(context);
        }

        @Override
        public String getApiPath() {
            // Empty path; LogInfoRequest supplies the real endpoint.
            return "";
        }

        @Override
        public RequestParams buildParams() {
            RequestParams params = super.buildParams();
            params.putParam("user_id", userId);
            // Game and role fields are read from GameInfo on every build, unlike userId, so they
            // reflect the latest values.
            params.putParam("game_name", GameInfo.getInstance().getGameName());
            params.putParam("server_id", GameInfo.getInstance().getServerId());
            params.putParam("server_name", GameInfo.getInstance().getServerName());
            params.putParam("role_id", GameInfo.getInstance().getRoleId());
            params.putParam("role_name", GameInfo.getInstance().getRoleName());
            params.putParam("role_level", GameInfo.getInstance().getRoleLevel());
            return params;
        }
        public boolean hasUserId() {
            return !TextUtils.isEmpty(userId);
        }
    }

    public static class ErrorReport extends BaseResponse{

        public ErrorReport(String json) {
            super(json);
        }
    }

    public static class LogInfoRequest extends UserInfoRequest{
        String logType = "";
        String logContent = "";

        public LogInfoRequest(Context context, String logType, String logContent) {
            super(context);
            this.logType = logType;
            this.logContent = logContent;
        }

        @Override
        public String getApiPath() {
            return ApiUrls.SDK_LOG_URL;
        }

        @Override
        public RequestParams buildParams() {

            // Keeps all user and device parameters and appends the two log fields.
            RequestParams params = super.buildParams();
            params.putParam("loginfo_type",logType);
            params.putParam("loginfo_content",logContent);

            return params;
        }

    }
}
