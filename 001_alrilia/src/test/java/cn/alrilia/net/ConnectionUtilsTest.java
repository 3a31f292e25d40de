package cn.alrilia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;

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
}
