/*
 * Gathers application and device facts through static helpers: the installed version name, the
 * device identifier and model, the Wi-Fi IP address, and a JSON summary with MAC and device ID. It
 * also holds shared constants for caching, timeouts and encryption settings. Each helper reads
 * from system services on the given Context or from the xUtils application object. getVersion and
 * getDeviceInfo catch failures and fall back to a placeholder or null instead of throwing.
 */
package com.kj2100.xheducation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 应用程序一些其他信息
 *
 */
public class AppInfo {

    protected static boolean DEBUG = false;

    //是否加密处理
    public static final boolean DRAG_IS_OR_NO = false;
    // 加密密钥
    public static final String KEY = "YOUR_ENCRYPTION_KEY";
    // 缓存目录
    public static final String CHAPTERCACHE = "chaptercache";
    // "目录下xml"
    public static final String CHAPTER_DOWNLOAD_INFO = "chapter_download_info_%1$s";
    // 请求超时
    public static final int REQ_TIMEOUT = 30 * 1000;

    /**
     * 获取版本号
     *
     * @return String 版本号
     */
    public static String getVersion() {
        // Returned unchanged if the package lookup throws.
        String version = "未识别版本";
        try {
            PackageManager manager = x.app().getPackageManager();
            PackageInfo info = manager.getPackageInfo(x.app().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取设备的信息IMIE（通讯设备标识）和Model（设备型号
     * @param context
     * @return
     */
    public static ArrayList<String> getInfo(Context context){
        TelephonyManager mTm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device ID needs phone-state permission; without it this call can throw, and
        // this method does not catch it.
        String imei=mTm.getDeviceId();
        String mtype=Build.MODEL;
        // Index 0 always holds the identifier and index 1 the model, each replaced by 其他 when null
        // or empty.
        ArrayList<String> minfo=new ArrayList<>();
        if(imei==null||imei.equals("")||imei.length()<=0){
            minfo.add(0,"其他");
        }else {
            minfo.add(0,imei);
        }
        if(mtype==null||mtype.equals("")||mtype.length()<=0){
            minfo.add(1,"其他");
        }else {
            minfo.add(1,mtype);
        }
        return  minfo;
    }
    /**
     * 通过当前连接的WiFi获取终端IP地址
     * @return
     */
    public static String getIp(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
        String ip = null;
        if (wi != null) {
            @SuppressWarnings("unused")
			String mac = wi.getMacAddress();
            ip = intToIp(wi.getIpAddress());
        }
        return ip;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     *
     * @param num ip 地址的int类型数据
     * @return 返回点分十进制表示的Ip地址
     */
    public static String intToIp(int num) {
        // WifiInfo stores the address with its first octet in the lowest byte, so the bytes are
        // read from low to high; for example, 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF also
        // removes the sign bits that >> copies in for the top byte.
        return (num & 0xFF) + "." + ((num >> 8) & 0xFF) + "." + ((num >> 16) & 0xFF) + "." + (num >> 24 & 0xFF);
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // The device ID falls back to the MAC address and then to ANDROID_ID, each time only
            // when the value before it is empty. Any exception, such as a missing Wi-Fi service,
            // makes the method return null.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
