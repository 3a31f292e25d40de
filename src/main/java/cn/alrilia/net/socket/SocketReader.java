package cn.alrilia.net.socket;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.util.Arrays;

/**
 * Socket数据读取器
 */
final class SocketReader implements Runnable {

    private DataInputStream input;
    private SocketConnection connection;
    private boolean running;

    /**
     * 构造函数
     *
     * @param connection 对应Connection对象
     * @param input      输入流
     */
    public SocketReader(SocketConnection connection, InputStream input) {
        this.connection = connection;
        this.running = false;
        this.input = new DataInputStream(input);
    }

    @Override
    public final void run() {
        while (connection.isConnected()) {
            try {
                // Each frame is a 4-byte big-endian length followed by that many payload bytes.
                int length = input.readInt();
                byte[] bytes = readFrame(length);
                Object message = connection.getUtils().getCodec().decode(bytes, connection.getCallback().getType());
                connection.getCallback().onReceived(connection, message);
            } catch (EOFException e) {
                connection.getCallback().onError(connection, new ConnectException("连接关闭"));
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                connection.getCallback().onError(connection, e);
                connection.close();
            }
        }
    }

    private byte[] readFrame(int length) throws IOException {
        if (length < 0) {
            throw new ProtocolException("数据长度异常");
        }
        // The buffer starts at no more than 8192 bytes and doubles up to the length, so a large
        // bogus header allocates only as data arrives. For length 20000 it grows 8192, then 16384,
        // then 20000. A length of 0 gives an empty array.
        byte[] bytes = new byte[Math.min(length, 8192)];
        int offset = 0;
        while (offset < length) {
            if (offset == bytes.length) {
                // Long arithmetic keeps the doubling from overflowing int when the length is near
                // Integer.MAX_VALUE.
                bytes = Arrays.copyOf(bytes, (int) Math.min(length, (long) bytes.length * 2));
            }
            int count = input.read(bytes, offset, bytes.length - offset);
            // Stream end in the middle of a frame is treated like end of connection.
            if (count < 0) {
                throw new EOFException();
            }
            offset += count;
        }
        return bytes;
    }

    /**
     * 启动读取逻辑
     */
    public final void start() {
        Thread thread = new Thread(this);
        thread.setName("Socket Reader");
        thread.start();
    }
}
