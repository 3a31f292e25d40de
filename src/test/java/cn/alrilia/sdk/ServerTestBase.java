package cn.alrilia.sdk;

import android.app.Application;

import cn.alrilia.stub.StandInServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Creates CIAService, as the host app does, and points SdkConfig at a new stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final long WAIT = 10000;

    protected StandInServer server;
    protected Application app;
    protected ServiceController<CIAService> service;

    @Before
    public void startServer() throws IOException {
        server = new StandInServer();
        app = RuntimeEnvironment.getApplication();
        // A new service and a new server for every test keep state from leaking between tests.
        service = Robolectric.buildService(CIAService.class).create();
        SdkConfig.putString("server_host", server.getHost());
        SdkConfig.putInt("server_port", server.getServerPort());
        SdkConfig.putString("file_server_host", server.getHost());
        SdkConfig.putInt("file_server_port", server.getFileServerPort());
    }

    @After
    public void stopServer() throws IOException {
        // Closed after each test so the next one gets a new server.
        server.close();
    }

    /** Polls check until it gives a value, for up to WAIT milliseconds; null when none came. */
    protected static <T> T poll(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        // check runs once before the deadline is tested. null means "not yet", and the last value
        // is returned even when it is null. With WAIT 10000 and 20 ms sleeps, that is about 500
        // checks at most.
        T value = check.call();
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            value = check.call();
        }
        return value;
    }
}
