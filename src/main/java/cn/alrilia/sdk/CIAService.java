package cn.alrilia.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.alrilia.sdk.collection.DataCollector;

/**
 * SDK后台服务，启动时检查并上传缓存的采集数据
 */
public class CIAService extends Service {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new DataCollector().uploadIfDue(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
