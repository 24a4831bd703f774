/*
 * Sends a BaseRequest over HttpURLConnection and returns the response body as text. request makes
 * one attempt. requestWithRetry dispatches on the request method; for POST, sendWithRetry repeats
 * doPost until a non-empty body arrives or the attempts run out. doPost writes the signed form
 * parameters, and readResponse collects the body of a 200 reply. Failures are printed rather than
 * thrown and surface as an empty string.
 */
package com.belvilio.sdk.util;

import android.text.TextUtils;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static String request(BaseRequest request) {
        return requestWithRetry(request, 1);
    }

    /**
     * The method match is case-sensitive. Any method other than "POST" or "GET" yields an empty
     * string without a network call.
     */
    public static String requestWithRetry(BaseRequest request, int retryCount) {
        String method = request.getMethod();

        if ("POST".equals(method)) {
            return sendWithRetry(request, retryCount);
        } else if ("GET".equals(method)) {
            return requestGet(request, retryCount);
        } else {
            return "";
        }
    }

    /**
     * retryCount is the total number of attempts, not extra ones. A value of 3 gives at most three
     * posts, and 0 or less sends nothing and returns "".
     */
    private static String sendWithRetry(BaseRequest request, int retryCount) {

        String response = "";
        for (int i = 0; i < retryCount; i++) {
            response = doPost(request);
            // An empty body counts as failure. That covers both a non-200 status and an exception
            // inside doPost.
            if (!TextUtils.isEmpty(response)) {
                break;
            }
        }
        return response;
    }

    private static String requestGet(BaseRequest baseRequest, int retryCount) {
        return null;
    }

    private static String doPost(BaseRequest baseRequest) {
        String requestUrl = baseRequest.getApiPath();
        String requestParams = baseRequest.getSignedParams();
        String response = "";
        String requestParamsText = baseRequest.getParamsText();

        DebugLog.logDebug("requestUrl : " + requestUrl);
        DebugLog.logDebug("requestParams : " + requestParamsText);

        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(SDKConstants.TIME_OUT);
            conn.setReadTimeout(SDKConstants.TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            outputStream = conn.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            // The body is getSignedParams encoded with the platform default charset. getParamsText
            // above is used only for the log.
            dataOutputStream.write(requestParams.getBytes());
            dataOutputStream.flush();

            response = readResponse(conn);

            Logger.logError("requestUrl = "+requestUrl+"\n"+"response = "+response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed quietly, and disconnect runs last whether or not the post
            // succeeded.
            IoUtil.closeQuietly(outputStream);
            IoUtil.closeQuietly(dataOutputStream);
            if(conn != null){
                conn.disconnect();
            }
        }
        return response;
    }

    private static String readResponse(HttpURLConnection conn) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        String response = "";
        try {
            int responseCode = conn.getResponseCode();
            DebugLog.logDebug("HttpURLConnection responseCode : " + responseCode);
            // Only HTTP 200 yields a body. Any other status, including other 2xx codes, leaves the
            // response empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int readLength = 0;
                // All bytes are collected before decoding, so a UTF-8 character split across two
                // 1024-byte reads still decodes correctly.
                while ((readLength = inputStream.read(bytes)) > 0){
                    byteArrayOutputStream.write(bytes, 0, readLength);
                }
                response = new String(byteArrayOutputStream.toByteArray(), "utf-8");
                DebugLog.logDebug("response : [" + response + "]");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(inputStream);
            IoUtil.closeQuietly(byteArrayOutputStream);
        }
        return response;
    }
}
