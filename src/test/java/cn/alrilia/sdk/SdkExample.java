package cn.alrilia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.message.SimpleMessage;
import cn.alrilia.sdk.network.ConfigClient;
import cn.alrilia.sdk.network.DeviceInfoClient;
import cn.alrilia.sdk.network.VerifyCallback;
import cn.alrilia.sdk.network.VerifyClient;
import cn.alrilia.stub.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host app's part, with Robolectric as the Android host and the stand-in server in place of
 * the SDK's servers: runs each job once and prints what it gave back.
 * Run alone: mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * In milliseconds, the longest each step waits.
     */
    private static final long WAIT = 10000;

    @Test
    public void run() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Application app = RuntimeEnvironment.getApplication();
            // The service is created before any client runs, as the host app does.
            ServiceController<CIAService> service = Robolectric.buildService(CIAService.class).create();
            // Both the main server and the file server point at the StandInServer, each on its own
            // port.
            SdkConfig.putString("server_host", server.getHost());
            SdkConfig.putInt("server_port", server.getServerPort());
            SdkConfig.putString("file_server_host", server.getHost());
            SdkConfig.putInt("file_server_port", server.getFileServerPort());

            // Any final callback counts down, including error and connection lost, so the wait
            // ends on whichever comes first.
            final CountDownLatch verified = new CountDownLatch(1);
            new ConfigClient().register();
            new DeviceInfoClient(app).register();
            new VerifyClient().setProjectId("demo-project").setPhoneNumber("13800138000").setExtraData("extra")
                    .setImsi("460001234567890").setAppVersion("1.0").setCallback(new VerifyCallback() {
                        public void onConnectionLost() {
                            print("verify: connection lost");
                            verified.countDown();
                        }

                        // No countdown here, because a result or an error still follows.
                        public void onCodeSent(String code) {
                            print("verify: code sent " + code);
                        }

                        public void onVerified() {
                            print("verify: verified");
                            verified.countDown();
                        }

                        public void onSucceeded(String values, String status) {
                            print("verify: succeeded, value " + values + ", status " + status);
                            verified.countDown();
                        }

                        public void onFailed(String status, String description) {
                            print("verify: failed, status " + status + ", " + description);
                            verified.countDown();
                        }

                        public void onError(Throwable error) {
                            print("verify: error " + error);
                            verified.countDown();
                        }
                    }).register();

            // await returns an empty list on timeout, so get(0) throws if nothing arrived within
            // WAIT.
            SimpleMessage result = server.<SimpleMessage>await("040202", 1, WAIT).get(0);
            print("config: version " + SdkConfig.getString("config_version", "0")
                    + ", upload interval " + SdkConfig.getUploadInterval()
                    + "; the server recorded the result " + result.status);

            CiaMessage deviceInfo = server.<CiaMessage>await("020201", 1, WAIT).get(0);
            print("device info received: " + deviceInfo);
            Intent started = null;
            // The service starts asynchronously, so this polls for it every 20 ms.
            for (long end = System.currentTimeMillis() + WAIT; started == null && System.currentTimeMillis() < end; ) {
                started = shadowOf(app).getNextStartedService();
                Thread.sleep(20);
            }
            print("device info: service started " + (started == null ? "none" : started.getComponent().getClassName()));

            // The result of await is ignored. The example carries on after WAIT even with no
            // callback.
            verified.await(WAIT, TimeUnit.MILLISECONDS);

            File cache = new File(app.getCacheDir(), "data_collection");
            cache.mkdirs();
            File first = new File(cache, "1.log");
            File second = new File(cache, "2.log");
            Files.write(first.toPath(), "battery=80".getBytes(StandardCharsets.UTF_8));
            Files.write(second.toPath(), "battery=75".getBytes(StandardCharsets.UTF_8));
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Uploads happen only on Wi-Fi, so an active Wi-Fi network is set first.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            service.startCommand(0, 1);
            for (SimpleMessage report : server.<SimpleMessage>await("030201", 2, WAIT)) {
                print("upload: reported " + report.status);
            }
            // A file is deleted only after its "99" reply, which comes after the server has
            // recorded the report, so this waits for both files to go.
            for (long end = System.currentTimeMillis() + WAIT; (first.exists() || second.exists()) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            print("upload: cached files left " + cache.list().length);
        }
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
