package cn.alrilia.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用工具类
 */
public final class AppUtils {
    // 内存缓存
    private static final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Since Android 8.0 this call returns
        // only the caller's own services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Map<String, String> getCache() {
        // This is the live synchronized map. Iterating it requires synchronizing on the map.
        return cache;
    }
}
