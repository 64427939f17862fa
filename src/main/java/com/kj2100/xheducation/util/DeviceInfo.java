/*
 * Builds a device identifier by hashing ANDROID_ID followed by the model name into a name-based
 * UUID, so the same two inputs always give the same id.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备标识: 由 ANDROID_ID 和机型得出的 UUID, 同一设备不变
 */
public class DeviceInfo {

    public static UUID getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.MODEL).getBytes(StandardCharsets.UTF_8));
    }
}
