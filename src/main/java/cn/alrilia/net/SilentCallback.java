/*
 * A listener whose every callback does nothing, so connection events pass unnoticed; its type is
 * always Object.
 */
package cn.alrilia.net;

/**
 * 静默回调(对用户无感知回调)
 */
 final class SilentCallback  implements ConnectionListener{

    /**
     * The connection argument is ignored and no state is kept.
     */
    SilentCallback(Connection connection) {
    }

    @Override
    public final void onConnected(Connection connection) {
    }

    @Override
    public final void onReceived(Connection connection, Object obj) {
    }

    @Override
    public final void onClosed() {
    }

    @Override
    public final void onError(Connection connection, Throwable e) {
    }

    @Override
    public final Class getType() {
        return Object.class;
    }
}
