/*
 * Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.commonsdk), which no reachable
 * registry serves. Analytics are not rebuilt: the calls the app makes do nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
