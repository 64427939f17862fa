package com.stats.agent;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's agent (not served by any registry): it records nothing.
 */
public class StatsAgent {

    public enum ScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, ScenarioType type) {
    }
}
