/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which no reachable
 * registry serves. Analytics are not rebuilt: the calls the app makes do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
