package cn.alrilia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置，保存在{@link CIAService#context}的SharedPreferences中
 */
public final class SdkConfig {
    // 是否输出日志
    public static boolean debug;
    // 是否共用同一个设备信息读取对象
    public static boolean useSharedProvider;

    private static SharedPreferences preferences() {
        return CIAService.context.getSharedPreferences("cia_sdk_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getServerHost() {
        return getString("server_host", "localhost");
    }

    public static int getServerPort() {
        return preferences().getInt("server_port", 9000);
    }

    public static String getFileServerHost() {
        return getString("file_server_host", "localhost");
    }

    public static int getFileServerPort() {
        return preferences().getInt("file_server_port", 9001);
    }

    /**
     * @return 数据上传间隔(毫秒)，默认一天
     */
    public static long getUploadInterval() {
        return preferences().getLong("data_collection_upload_interval", 24 * 60 * 60 * 1000L);
    }

    public static long getLastUploadTime() {
        return preferences().getLong("data_collection_last_upload_time", 0);
    }

    /**
     * @return 服务器下发的服务状态，"0"表示停止CIAService
     */
    public static String getServiceState() {
        return getString("clear_log_status", "0");
    }

    public static String getClientStatus() {
        return getString("client_status", "0");
    }
}
