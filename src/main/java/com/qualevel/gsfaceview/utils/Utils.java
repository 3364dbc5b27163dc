/*
 * Static helpers that share no state, so the order of calls does not matter: dimming views while
 * touched, hiding the soft keyboard, comparing dotted numeric versions, reading the app's own
 * version name, deriving a device UUID from build fields, and formatting a timestamp given in
 * seconds.
 */
package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

public final class Utils {

    /**
     * Throwing here also stops instances made through reflection.
     */
    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 给控件添加点击效果
     *
     * @param views 需要添加效果的控件
     */
    public static void setAlphaChange(View... views) {
        for (View view : views) {
            // setOnTouchListener replaces any listener the view already had, and a later call on
            // the same view removes this dimming.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Dims to 70% opacity while pressed; UP and CANCEL both restore it, so
                            // a gesture taken over by a parent does not leave the view dimmed.
                            view.setAlpha(0.7f);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            view.setAlpha(1.0f);
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyboard(Context baseContext, View... views) {
        InputMethodManager imm = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 比较版本大小
     *
     * @param version1 版本1
     * @param version2 版本2
     * @return 相等为0。version1大于version2返回正数。version1小于version2返回负数
     */
    public static int compareVersion(String version1, String version2) {
        // Segments are compared as integers, so "1.10" ranks above "1.9"; a segment that is not a
        // number throws NumberFormatException.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        Log.d("HomePageActivity", "version1Array==" + version1Array.length);
        Log.d("HomePageActivity", "version2Array==" + version2Array.length);
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        Log.d("HomePageActivity", "verTag2=2222=" + version1Array[0]);
        /**
         * 将两个版本号从0索引开始，挨个比较。
         * 如果版本号前缀相同，则从较短版本号的长度处开始，
         * 判断较长版本号剩余的元素是否全是0
         * 是0，则两个版本号相等；否则，长的那个版本号较大
         */
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff == 0) {
            // 检查较长版本号剩余部分是否有大于0的元素
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Only the sign of the first differing segment is kept, so "3.0" vs "1.0" gives 1, not
            // 2.
            return diff > 0 ? 1 : -1;
        }
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * The high 64 bits of the UUID are the hash of "35" followed by each build field's length
     * modulo 10, so a MODEL 12 characters long adds "2".
     */
    public static String getDeviceId(){
        // 获得设备型别
        String deviceType = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;

        try {
            // Any failure to find or read SERIAL through reflection falls into the catch, where a
            // fixed constant takes the place of the serial's hash.
            String sDevSn = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(deviceType.hashCode(), sDevSn.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(deviceType.hashCode(), -905839116).toString();
        }
    }

    //10位时间戳转String
    public static String timestampToString(Integer cTime) {
        //秒级时间戳乘以1000，转换为毫秒级时间戳
        long newLong = 1000L * cTime;
        //将时间戳转换为时间
        Timestamp ts = new Timestamp(newLong);
        //将时间转换为字符串
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: cTime 60 becomes 60000 ms, which is "1970-01-01 00:01:00" in a UTC default time
        // zone. A null cTime throws while unboxing, and a failed format returns "".
        String str = "";
        try {
            str = dateFormat.format(ts);
            System.out.println(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
