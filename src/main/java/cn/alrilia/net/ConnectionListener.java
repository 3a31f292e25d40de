/*
 * Receives a connection's events (connected, each received object, closed, errors) and reports a
 * class of its choosing.
 */
package cn.alrilia.net;

/**
 * 连接回调
 */
public interface ConnectionListener {

    void onConnected(Connection connection);

    void onReceived(Connection connection, Object response);

    void onClosed();

    void onError(Connection connection, Throwable e);

    Class getType();
}
