package com.stats.config;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's configuration (not served by any registry): it sends nothing.
 */
public class StatsConfig {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
