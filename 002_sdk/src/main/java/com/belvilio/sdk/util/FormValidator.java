/*
 * Each check rejects null or empty input, then requires a regex match of the whole string.
 */
package com.belvilio.sdk.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * 登录、注册输入校验（宽松，由服务器最终判定）
 */
public class FormValidator {

    /**
     * 1 to 64 characters with no whitespace, e.g. "a b" fails.
     */
    private static final Pattern ACCOUNT = Pattern.compile("\\S{1,64}");
    /**
     * 4 to 64 of letters, digits, _ . @ and -.
     */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.@\\-]{4,64}");
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,20}");

    /** 登录账号，可以是用户名或邮箱 */
    public static boolean isValidAccount(String s) {
        return !TextUtils.isEmpty(s) && ACCOUNT.matcher(s).matches();
    }

    /** 注册、绑定用的用户名，可以是邮箱 */
    public static boolean isValidUsername(String s) {
        // The 64 limit also bounds the e-mail branch.
        return !TextUtils.isEmpty(s) && s.length() <= 64
                && (USERNAME.matcher(s).matches() || Patterns.EMAIL_ADDRESS.matcher(s).matches());
    }

    public static boolean isValidPassword(String s) {
        return !TextUtils.isEmpty(s) && PASSWORD.matcher(s).matches();
    }
}
