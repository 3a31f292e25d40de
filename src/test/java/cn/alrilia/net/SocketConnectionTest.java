package cn.alrilia.net;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.alrilia.net.socket.SocketConnection;
import cn.alrilia.sdk.codec.MessageCodec;
import cn.alrilia.sdk.message.SimpleMessage;

import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    @Test
    public void sendBeforeConnectIsAnErrorAndNegativeFrameLengthClosesTheConnection() throws Exception {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // A codec must be set before frames can be read or written.
        ConnectionUtils utils = new ConnectionUtils();
        utils.setCodec(new MessageCodec());
        SocketConnection connection = new SocketConnection(utils, new ConnectionListener() {
            public void onConnected(Connection connection) {
            }

            public void onReceived(Connection connection, Object response) {
                events.add(response);
            }

            public void onClosed() {
                events.add("closed");
            }

            public void onError(Connection connection, Throwable e) {
                events.add(e);
            }

            public Class getType() {
                return SimpleMessage.class;
            }
        });
        // Sending before connect reports a ConnectException to onError at once, so the poll below
        // needs no timeout.
        connection.send(new SimpleMessage());
        assertTrue(events.poll() instanceof ConnectException);
        // Port 0 picks any free port. The backlog of 1 is enough for the single peer.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            connection.connect(new InetSocketAddress(server.getInetAddress(), server.getLocalPort()));
            try (Socket peer = server.accept()) {
                // A length prefix of -1 must raise ProtocolException and then close the
                // connection.
                new DataOutputStream(peer.getOutputStream()).writeInt(-1);
                assertTrue(events.poll(10, SECONDS) instanceof ProtocolException);
                // The error must come before the close event.
                assertTrue("closed".equals(events.poll(10, SECONDS)));
                assertFalse(connection.isConnected());
            }
        }
    }
}
