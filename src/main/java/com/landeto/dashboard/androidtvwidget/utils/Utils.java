/*
 * Reads the platform API level from the Build.VERSION.SDK string, returning 0 when that string is
 * not a number.
 */
package com.landeto.dashboard.androidtvwidget.utils;

import android.os.Build;

public class Utils {

    public static int getSDKVersion() {
        int sdk_version = 0;
        try {
            sdk_version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return sdk_version;
    }
}
