package cn.alrilia.sdk.network;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.sdk.ServerTestBase;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.utils.AppUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class VerifyClientTest extends ServerTestBase {
    /**
     * Callbacks arrive on other threads, so a blocking queue lets the test thread wait for each
     * one with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private VerifyClient verify(String phoneNumber) {
        VerifyClient client = new VerifyClient().setProjectId("project-1").setPhoneNumber(phoneNumber)
                .setExtraData("extra").setImsi("460001234567890").setAppVersion("1.0")
                .setCallback(new VerifyCallback() {
                    public void onConnectionLost() {
                        events.add("lost");
                    }

                    public void onCodeSent(String code) {
                        events.add("code " + code);
                    }

                    public void onVerified() {
                        events.add("verified");
                    }

                    public void onSucceeded(String values, String status) {
                        events.add("succeeded " + values + " " + status);
                    }

                    public void onFailed(String status, String description) {
                        events.add("failed " + status + " " + description);
                    }

                    public void onError(Throwable error) {
                        events.add("error " + ConnectionUtils.getErrorMessage(error));
                    }
                });
        client.register();
        return client;
    }

    /**
     * Gives null when no callback arrives within WAIT.
     */
    private String next() throws InterruptedException {
        return events.poll(WAIT, MILLISECONDS);
    }

    @Test
    public void codeIsSentThenTheNumberIsVerified() throws Exception {
        verify("13800138000");
        CiaMessage request = server.<CiaMessage>await("010201", 1, WAIT).get(0);
        assertEquals("13800138000", request.pn);
        assertEquals("project-1", request.appId);
        assertEquals("extra", request.authKey);
        assertEquals("460001234567890", request.imsi);
        // The server sends its six-digit code before the 010102 result, so the code event always
        // comes first.
        assertTrue(next().matches("code \\d{6}"));
        assertEquals("verified", next());
    }

    @Test
    public void failingStatusGivesOnFailedWithItsDescription() throws Exception {
        verify("");
        // Discards the code event, which an empty number still gets.
        next();
        assertEquals("failed 1 no phone number to verify", next());
    }

    @Test
    public void status98CachesTheValueUnderTheToken() throws Exception {
        // With status 98 the succeeded callback carries the sent code as its values.
        server.verifyStatus = "98";
        VerifyClient client = verify("13800138000");
        String code = next().substring("code ".length());
        assertEquals("succeeded " + code + " 98", next());
        assertEquals(code, AppUtils.getCache().get(client.getToken()));
    }

    @Test
    public void unreachableServerGivesOnError() throws Exception {
        // Binding and then closing a port leaves a number nothing listens on, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        SdkConfig.putInt("server_port", closed.getLocalPort());
        verify("13800138000");
        assertEquals("error 网络连接异常，请检查网络", next());
    }

    @Test
    public void noCallbackComesAfterClose() throws Exception {
        // A null status makes the server hold both replies back.
        server.verifyStatus = null;
        VerifyClient client = verify("13800138000");
        // Waiting for the request ensures close happens while the exchange is open.
        server.await("010201", 1, WAIT);
        client.close();
        assertNull(events.poll(1000, MILLISECONDS));
    }
}
