package cn.alrilia.sdk.network;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.ServerTestBase;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.CiaMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceInfoClientTest extends ServerTestBase {

    @Test
    public void reportReachesTheServerAndStartsTheService() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        new DeviceInfoClient(app).register();
        CiaMessage report = server.<CiaMessage>await("020201", 1, WAIT).get(0);
        assertEquals("02:00:00:00:00:00", report.mac);
        assertEquals("a1b2c3d4", report.androidId);
        assertEquals("cn.alrilia.sdk", report.packageName);
        assertEquals(CIAService.class.getName(), poll(() -> shadowOf(app).getNextStartedService()).getComponent().getClassName());
        // "1" is stored once the service has been started.
        assertEquals("1", SdkConfig.getServiceState());
    }

    @Test
    public void nothingIsSentWhenEveryIdIsEmpty() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // With the MAC emptied, every identifier is empty, so RequestClient skips the send.
        shadowOf(info).setMacAddress("");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        DeviceInfoClient client = new DeviceInfoClient(app);
        client.run();
        // The connection stays open even though nothing was sent, so it is closed at the end.
        assertTrue(client.isConnected());
        assertTrue(server.await("020201", 1, 1000).isEmpty());
        client.close();
    }

    @Test
    public void serviceStateZeroStopsTheService() throws Exception {
        // A service state of "0" from the server stops the service instead of starting it.
        server.serviceState = "0";
        new DeviceInfoClient(app).register();
        assertEquals(CIAService.class.getName(), poll(() -> shadowOf(app).getNextStoppedService()).getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
