/*
 * Debug-only logger. Each method puts the caller's tag in brackets before the text, logs under one
 * fixed tag, and splits long text into several entries at the matching Log level. Nothing is
 * printed when the debug flag read at class load is false.
 */
package com.ice.debug;

import android.util.Log;

public final class ICELog {
    /**
     * 日志标签
     */
    private static String TAG = "ICEDebug";
    /**
     * debug模式
     */
    private static boolean mDebug = ICEDebug.isDebug();

    public static void e(String Tag, String str) {
        // mDebug is copied once when ICELog loads, so later ICEDebug.init calls do not change it.
        if (mDebug) {
            str = "[" + Tag + "]" + str;
            // 单条日志最大长度
            int iLength = 2001 - TAG.length();
            // Chunk size is 2001 minus the tag length, which is 1993 for the 8-character tag. For
            // example, a 4000-character message goes out as entries of 1993, 1993 and 14
            // characters.
            while (str.length() > iLength) {
                Log.e(TAG, str.substring(0, iLength));
                str = str.substring(iLength);
            }
            Log.e(TAG, str);
        }
    }

    public static void w(String Tag, String str) {
        if (mDebug) {
            // Same bracket prefix and splitting as e(), logged at warning level.
            str = "[" + Tag + "]" + str;
            // 单条日志最大长度
            int iLength = 2001 - TAG.length();
            while (str.length() > iLength) {
                Log.w(TAG, str.substring(0, iLength));
                str = str.substring(iLength);
            }
            Log.w(TAG, str);
        }
    }

    public static void d(String Tag, String str) {
        if (mDebug) {
            str = "[" + Tag + "]" + str;
            // 单条日志最大长度
            int iLength = 2001 - TAG.length();
            while (str.length() > iLength) {
                Log.d(TAG, str.substring(0, iLength));
                str = str.substring(iLength);
            }
            Log.d(TAG, str);
        }
    }

    public static void v(String Tag, String str) {
        if (mDebug) {
            str = "[" + Tag + "]" + str;
            // 单条日志最大长度
            int iLength = 2001 - TAG.length();
            while (str.length() > iLength) {
                Log.v(TAG, str.substring(0, iLength));
                str = str.substring(iLength);
            }
            Log.v(TAG, str);
        }
    }

    public static void i(String Tag, String str) {
        if (mDebug) {
            str = "[" + Tag + "]" + str;
            // 单条日志最大长度
            int iLength = 2001 - TAG.length();
            while (str.length() > iLength) {
                Log.i(TAG, str.substring(0, iLength));
                str = str.substring(iLength);
            }
            Log.i(TAG, str);
        }
    }
}
