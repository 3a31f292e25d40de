package cn.alrilia.net;

import java.net.InetSocketAddress;

import lombok.Getter;

/**
 * 抽象连接
 */
public abstract class Connection {

    @Getter
    private ConnectionUtils utils;
    private ConnectionListener listener;

    /**
     * 连接
     *
     * @param address 地址
     */
    public abstract void connect(InetSocketAddress address);

    /**
     * 关闭连接
     */
    public abstract void close();

    /**
     * 是否已连接
     *
     * @return 是否已连接
     */
    public abstract boolean isConnected();

    /**
     * 发送消息
     *
     * @param message 消息对象
     */
    public abstract void send(Object message);

    /**
     * 构造函数
     *
     * @param utils    连接工具类
     * @param callback 连接回调
     */
    public Connection(ConnectionUtils utils, ConnectionListener callback) {
        this.listener = callback;
        this.utils = utils;
    }

    /**
     * 获取回调
     *
     * @return 回调
     */
    public ConnectionListener getCallback() {
        // Substitutes a SilentCallback when none was given, so callers never need a null check.
        // The substitute is kept for later calls.
        if (listener == null) {
            listener = new SilentCallback(this);
        }
        return listener;
    }
}
