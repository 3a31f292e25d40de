/*
 * Sends objects over a socket on a thread of its own. enqueue adds objects to a queue, and the
 * loop begun by start takes each one, encodes it with the connection's codec, then writes and
 * flushes the bytes. Any failure is passed to the connection's callback and closes the connection.
 * The connection state is checked before each take.
 */
package cn.alrilia.net.socket;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Socket数据写入器
 */
final class SocketWriter implements Runnable {

    private DataOutputStream output;
    private LinkedBlockingQueue queue;
    private SocketConnection connection;
    private boolean running;

    /**
     * 构造函数
     *
     * @param connection 对应Connection对象
     * @param output     输出流
     */
    public SocketWriter(SocketConnection connection, OutputStream output) {
        this.connection = connection;
        this.queue = new LinkedBlockingQueue();
        this.running = false;
        this.output = new DataOutputStream(output);
    }

    @Override
    public final void run() {
        while (connection.isConnected()) {
            try {
                // Blocks until an object has been queued.
                Object object = queue.take();
                byte[] data = connection.getUtils().getCodec().encode(object);
                // The encoded bytes are written as they are, with nothing added here.
                output.write(data);
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // The callback hears of the error before the connection is closed.
                connection.getCallback().onError(connection, e);
                connection.close();
            }
        }
    }

    /**
     * 将对象压入数据写入队列
     *
     * @param object 对象
     * @throws InterruptedException 线程中断异常
     */
    public final void enqueue(Object object) throws InterruptedException {
        // The queue is built without a capacity, so put does not wait for room, but it still
        // throws if the thread is interrupted.
        this.queue.put(object);
    }

    /**
     * 启动写入逻辑
     */
    public final void start() {
        // Each call starts another thread on this same instance and queue.
        final Thread thread = new Thread(this);
        thread.setName("Socket Writer");
        thread.start();
    }
}
