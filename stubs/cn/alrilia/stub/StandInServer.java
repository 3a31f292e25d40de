package cn.alrilia.stub;

import cn.alrilia.sdk.codec.MessageCodec;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.message.SimpleMessage;

import com.google.protobuf.nano.MessageNano;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SDK's two servers, for tests and the example; the real ones can't be reached.
 * It runs in-process on the loopback address, on ports the system picks: the "server" port reads
 * and answers CiaMessage frames, the "file server" port SimpleMessage frames. A frame is a 4-byte
 * big-endian length and its payload, written and read with the project's MessageCodec. Replies are
 * computed from the requests, and every message received is kept for the caller to read.
 */
public final class StandInServer implements Closeable {
    /** Status of a 020101 reply: the service state that the device info report gets back. */
    public volatile String serviceState = "1";
    /** Status of a 010102 result when the request's pn is not empty; null holds both replies back. */
    public volatile String verifyStatus = "99";
    /** Status of the reply to a 030201 report. */
    public volatile String reportReply = "99";
    /** The settings a 040201 request gets as key=value lines, unless it already has their version. */
    public final Map<String, String> config = new LinkedHashMap<>();

    private final MessageCodec codec = new MessageCodec();
    private final Random random = new Random();
    private final List<MessageNano> received = new ArrayList<>();
    private final ServerSocket server;
    private final ServerSocket fileServer;

    public StandInServer() throws IOException {
        config.put("version", "2");
        config.put("auth_code_timeout", "60000");
        config.put("data_collection_enable", "true");
        config.put("data_collection_upload_interval", "3600000");
        server = listen(CiaMessage.class);
        fileServer = listen(SimpleMessage.class);
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getServerPort() {
        return server.getLocalPort();
    }

    public int getFileServerPort() {
        return fileServer.getLocalPort();
    }

    /**
     * Waits up to millis until count messages of the given type have been received.
     *
     * @return the messages of that type received so far, in order
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends MessageNano> List<T> await(String type, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            List<T> found = new ArrayList<>();
            for (MessageNano message : received) {
                String messageType = message instanceof CiaMessage ? ((CiaMessage) message).type : ((SimpleMessage) message).type;
                if (type.equals(messageType)) {
                    found.add((T) message);
                }
            }
            long left = end - System.currentTimeMillis();
            if (found.size() >= count || left <= 0) {
                return found;
            }
            wait(left);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        fileServer.close();
    }

    private ServerSocket listen(final Class type) throws IOException {
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket connection = socket.accept();
                    new Thread(() -> serve(connection, type)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "Stand-in " + type.getSimpleName() + " server");
        acceptor.setDaemon(true);
        acceptor.start();
        return socket;
    }

    private void serve(Socket connection, Class type) {
        try (Socket socket = connection) {
            DataInputStream input = new DataInputStream(socket.getInputStream());
            boolean last = false;
            while (!last) {
                byte[] payload = new byte[input.readInt()];
                input.readFully(payload);
                MessageNano request = (MessageNano) codec.decode(payload, type);
                synchronized (this) {
                    received.add(request);
                    notifyAll();
                }
                last = request instanceof CiaMessage
                        ? answer((CiaMessage) request, socket.getOutputStream())
                        : answer((SimpleMessage) request, socket.getOutputStream());
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    /**
     * @return whether the exchange is over, so that the server closes the connection
     */
    private boolean answer(CiaMessage request, OutputStream output) throws IOException {
        CiaMessage reply = new CiaMessage();
        if ("010201".equals(request.type)) {
            if (verifyStatus == null) {
                return false;
            }
            reply.type = "010101";
            reply.transId = UUID.randomUUID().toString();
            reply.authCode = String.format("%06d", random.nextInt(1000000));
            output.write(codec.encode(reply));
            reply.type = "010102";
            reply.status = request.pn.isEmpty() ? "1" : verifyStatus;
            reply.des = request.pn.isEmpty() ? "no phone number to verify" : "";
            output.write(codec.encode(reply));
            // the verify client closes its own connection
            return false;
        }
        if ("020201".equals(request.type)) {
            reply.type = "020101";
            reply.status = serviceState;
            output.write(codec.encode(reply));
        }
        return true;
    }

    private boolean answer(SimpleMessage request, OutputStream output) throws IOException {
        SimpleMessage reply = new SimpleMessage();
        if ("040201".equals(request.type)) {
            StringBuilder lines = new StringBuilder();
            for (Map.Entry<String, String> entry : config.entrySet()) {
                lines.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
            reply.type = "040101";
            reply.status = request.status.equals(config.get("version")) ? "00" : lines.toString();
            output.write(codec.encode(reply));
            // waits for the client's 040202 result
            return false;
        }
        if ("030201".equals(request.type)) {
            reply.type = "030101";
            reply.status = reportReply;
            output.write(codec.encode(reply));
        }
        return true;
    }
}
