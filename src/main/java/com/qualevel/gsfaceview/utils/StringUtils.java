package com.qualevel.gsfaceview.utils;

import android.text.TextUtils;

/**
 * Input format checks.
 */
public class StringUtils {

    /**
     * 8 to 16 characters with at least one letter and one digit.
     */
    public static boolean isPassWord(String password) {
        // \S allows any non-space symbol, e.g. "abc12345" passes and "12345678" fails.
        return !TextUtils.isEmpty(password) && password.matches("^(?=.*[A-Za-z])(?=.*\\d)\\S{8,16}$");
    }

    /**
     * Mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobile(String phone) {
        // e.g. 13812345678 passes, 12812345678 fails.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
