package cn.alrilia.sdk.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.alrilia.sdk.ServerTestBase;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.SimpleMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DataCollectorTest extends ServerTestBase {

    private File cache(String name, String text) throws Exception {
        // This is the directory that CacheUploader lists.
        File file = new File(app.getCacheDir(), "data_collection/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void cachedFilesOnWifiAreReportedAndDeleted() throws Exception {
        File first = cache("1.log", "battery=80");
        File second = cache("2.log", "battery=75");
        network(ConnectivityManager.TYPE_WIFI);
        service.startCommand(0, 1);
        HashSet<String> reported = new HashSet<>();
        for (SimpleMessage report : server.<SimpleMessage>await("030201", 2, WAIT)) {
            reported.add(report.status);
        }
        assertEquals(new HashSet<>(List.of("battery=80", "battery=75")), reported);
        // poll stops once both files are gone. null keeps it polling.
        assertNotNull(poll(() -> first.exists() || second.exists() ? null : true));
        assertTrue(SdkConfig.getLastUploadTime() > 0);
    }

    @Test
    public void nothingIsSentOffWifiOrBeforeTheInterval() throws Exception {
        cache("1.log", "battery=80");
        network(ConnectivityManager.TYPE_MOBILE);
        service.startCommand(0, 1);
        // Off Wi-Fi nothing is sent and the last upload time stays 0.
        assertEquals(0, SdkConfig.getLastUploadTime());

        // An upload 1 second ago is still inside the default one-day interval, so Wi-Fi alone does
        // not trigger a send.
        long lastUpload = System.currentTimeMillis() - 1000;
        SdkConfig.putLong("data_collection_last_upload_time", lastUpload);
        network(ConnectivityManager.TYPE_WIFI);
        service.startCommand(0, 2);
        assertEquals(lastUpload, SdkConfig.getLastUploadTime());
        // An empty list after 1000 ms means no report arrived.
        assertTrue(server.await("030201", 1, 1000).isEmpty());
    }

    @Test
    public void replyOtherThan99KeepsTheFile() throws Exception {
        server.reportReply = "97";
        File file = cache("1.log", "battery=80");
        network(ConnectivityManager.TYPE_WIFI);
        service.startCommand(0, 1);
        server.await("030201", 1, WAIT);
        // There is no event to wait for on a kept file, so this gives the reply 500 ms to be
        // handled.
        Thread.sleep(500);
        assertTrue(file.exists());
    }
}
