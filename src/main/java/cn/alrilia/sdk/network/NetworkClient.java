package cn.alrilia.sdk.network;

import cn.alrilia.net.Connection;
import cn.alrilia.net.ConnectionListener;
import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.net.socket.SocketConnection;
import cn.alrilia.sdk.ClientScheduler;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.codec.MessageCodec;

import java.net.InetSocketAddress;

/**
 * 网络请求客户端抽象基类, 集成了网络连接管理的基本功能.<br>
 * 开发者只需要实现<br>
 * 1. 服务器地址获取{@link #createAddress()}<br>
 * 2. 设置服务器返回的数据类型{@link #getType()}<br>
 * 3. 覆盖{@link #onConnected()} 设置连接建立成功后发送数据内容<br>
 * 4. 覆盖{@link #onReceived(Connection, Object)} 设置服务器返回后处理结果
 */
public abstract class NetworkClient implements ConnectionListener, Runnable {
    /**
     * Null until run() builds the client channel. close() and send() use it directly, so they need
     * run() to have succeeded first.
     */
    protected Connection channel;

    protected NetworkClient() {
    }

    /**
     * @return 服务器地址
     */
    protected InetSocketAddress createAddress() {
        // Only this base version logs the host; subclasses that override it connect elsewhere
        // without logging.
        ConnectionUtils.logDebug("ServerHost = " + SdkConfig.getServerHost());
        return new InetSocketAddress(SdkConfig.getServerHost(), SdkConfig.getServerPort());
    }

    public void close() {
        channel.close();
    }

    /**
     * @param message 发送该对象到服务器
     */
    public final void send(Object message) {
        channel.send(message);
    }

    /**
     * Builds a fresh channel on every run, with this object as its handler, so connect and receive
     * events come back to the methods below.
     */
    @Override
    public void run() {
        try {
            InetSocketAddress serverAddress = createAddress();
            ConnectionUtils clientConfig = new ConnectionUtils();
            clientConfig.setCodec(new MessageCodec());

            channel = new SocketConnection(clientConfig, this); // 构建客户端处理器
            // Completion is reported asynchronously through onConnected(Connection), which then calls
            // onConnected().
            channel.connect(serverAddress); // 使客户端处理器连接服务器

        } catch (final Throwable e) {
            // Any failure, including an Error, is routed to onError instead of escaping
            // the runnable.
            e.printStackTrace();
            Throwable error = e;
            if (error instanceof NoClassDefFoundError) {
                // A NoClassDefFoundError here is reported as a ClassNotFoundException about the
                // native library not being loaded.
                error = new ClassNotFoundException("so库没有被加载，请检查环境");
            }
            // The channel may still be null here if the failure came before it was assigned.
            onError(channel, error);
        }
    }

    /**
     * @return 客户端是否与服务器连接中
     */
    public final boolean isConnected() {
        // Reports false before run() has created the channel, instead of throwing.
        if (channel == null) {
            return false;
        }
        return channel.isConnected();
    }

    /**
     * 将当前客户端注册到调度器中
     * {@link ClientScheduler#register(NetworkClient)}
     */
    public final void register() {
        ClientScheduler.getInstance().register(this);
    }

    /**
     * 连接成功回调，在该函数中发送连接成功后需要发送的数据
     */
    protected void onConnected() {
    }

    @Override
    public final void onClosed() {
        ConnectionUtils.logDebug("onClose");
    }

    @Override
    public void onReceived(Connection channel, Object message) {
    }

    @Override
    public void onConnected(Connection channel) {
        ConnectionUtils.logDebug("channelConnected");
        onConnected();
    }

    @Override
    public void onError(Connection channel, final Throwable error) {
        error.printStackTrace();
    }

}
