package cn.alrilia.sdk.collection;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.sdk.verification.CacheUploader;

/**
 * 数据采集类，用于检测上传时机
 *
 */
public class DataCollector {

    /**
     * Uploads only on Wi-Fi; on any other connection this returns without touching the stored last
     * upload time.
     */
    public void uploadIfDue(CIAService service) {
        if (!ConnectionUtils.isWifiConnected(service)) {
            return;
        }

        // 距上次上传超过上传间隔时重新上传
        long uploadInterval = SdkConfig.getUploadInterval();
        long lastUploadTime = SdkConfig.getLastUploadTime();

        // The interval and the last upload time share the millisecond unit of currentTimeMillis.
        // For example, a last upload at 1,000,000 with an interval of 3,600,000 uploads once the
        // clock passes 4,600,000.
        if (System.currentTimeMillis() - lastUploadTime > uploadInterval) {
            CacheUploader uploader = new CacheUploader();
            uploader.scheduleUpload();

            // The time is recorded as soon as the upload is scheduled, not when it completes, so
            // the next attempt waits a full interval either way.
            SdkConfig.putLong("data_collection_last_upload_time",
                    System.currentTimeMillis());
        }
    }

}
