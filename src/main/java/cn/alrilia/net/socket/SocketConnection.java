package cn.alrilia.net.socket;

import cn.alrilia.net.Connection;
import cn.alrilia.net.ConnectionListener;
import cn.alrilia.net.ConnectionUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socket连接
 */
public final class SocketConnection extends Connection {

    private Socket socket;
    private SocketWriter writer;
    private SocketReader reader;

    /**
     * 构造函数
     *
     * @param utils    连接工具类
     * @param callback 连接回调
     */
    public SocketConnection(ConnectionUtils utils, ConnectionListener callback) {
        super(utils, callback);
    }

    @Override
    public final void connect(InetSocketAddress address) {
        try {
            // This connects on the calling thread and blocks until connected or failed.
            socket = new Socket(address.getHostString(), address.getPort());

            // The writer and reader start only after the socket is connected, because both loops
            // run only while isConnected() is true.
            writer = new SocketWriter(this, socket.getOutputStream());
            writer.start();

            reader = new SocketReader(this, socket.getInputStream());
            reader.start();

            this.getCallback().onConnected(this);
        } catch (IOException e) {
            // I/O failures are reported as a generic ConnectException, and the original exception
            // is not passed on. Other failures close the connection first.
            e.printStackTrace();
            this.getCallback().onError(this, new ConnectException("连接异常"));
        } catch (Exception e) {
            e.printStackTrace();
            this.close();
            this.getCallback().onError(this, e);
        }
    }

    @Override
    public final void close() {
        // onClosed fires only if the socket was still open, so a repeated close does not fire it
        // again.
        if (isConnected()) {
            try {
                socket.close();
                this.getCallback().onClosed();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                this.getCallback().onError(this, e);
            }
        }
        if (writer != null) {
            try {
                // The dummy object wakes a writer blocked in take(). It still goes through encode
                // before the writer loop re-checks isConnected() and exits.
                writer.enqueue(new Object());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    @Override
    public final boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public final void send(Object message) {
        // Before connect and after close there is no writer, so the message is reported as an
        // error instead. The field is read once, as close() may clear it from another thread.
        SocketWriter writer = this.writer;
        if (writer == null) {
            this.getCallback().onError(this, new ConnectException("连接关闭"));
            return;
        }
        try {
            // This only queues the message; the write happens on the writer thread.
            writer.enqueue(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
