package cn.alrilia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;

import cn.alrilia.exception.ConnectTimeoutException;
import cn.alrilia.sdk.message.CiaMessage;

import java.net.SocketException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilsTest {

    @Test
    public void hasPermissionReadsTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("cn.alrilia.sdk", context.getPackageName());
        assertTrue(ConnectionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE));
        assertFalse(ConnectionUtils.hasPermission(context, Manifest.permission.CAMERA));
    }

    @Test
    public void formatProtoPrintsSnakeCaseNamesAndQuotedStrings() {
        CiaMessage message = new CiaMessage();
        message.type = "010201";
        message.appVersion = "1.0";
        message.des = "say \"hi\"";
        String text = ConnectionUtils.formatProto(message);
        assertTrue(text.contains("type: \"010201\"\n"));
        assertTrue(text.contains("app_version: \"1.0\"\n"));
        assertTrue(text.contains("des: \"say \\u0022hi\\u0022\"\n"));
        assertFalse(text.contains("signal_id"));
    }

    @Test
    public void timeoutIsToldApartFromOtherSocketErrors() {
        assertEquals("网络连接超时，请检查网络", ConnectionUtils.getErrorMessage(new ConnectTimeoutException()));
        assertEquals("网络连接异常，请检查网络", ConnectionUtils.getErrorMessage(new SocketException("reset")));
    }
}
