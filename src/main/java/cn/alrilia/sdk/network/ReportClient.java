package cn.alrilia.sdk.network;

import cn.alrilia.net.Connection;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.SimpleMessage;
import cn.alrilia.sdk.utils.FileUtils;

import java.net.InetSocketAddress;

/**
 * 信息上报客户端类
 * <p/>
 * 在接收到服务器返回上报信息成功的通知后删除相关的上报缓存文件
 *
 */
public class ReportClient extends NetworkClient {
    // 需要上报的请求数据封装对象
    private SimpleMessage request;
    // 存储该数据的缓存文件名称
    private String cacheFileName;

    /**
     * @param request  需要上报的请求数据封装对象
     * @param fileName 存储该数据的缓存文件
     */
    public ReportClient(SimpleMessage request, String fileName) {
        // fileName may be null. In that case a "99" reply deletes nothing and onReported never
        // runs.
        this.request = request;
        this.cacheFileName = fileName;
    }

    /**
     * 在连接建立成功后发送上报信息到服务器
     */
    @Override
    protected final void onConnected() {
        super.onConnected();
        // Sends the report as soon as the connection is up; the matching cache file is handled in
        // onReceived.
        send(request);
    }

    /**
     * 接收到服务器返回的上报成功信息的回调
     */
    protected void onReported() {

    }

    /**
     * 返回的数据格式是 {@link SimpleMessage}
     *
     * @see cn.alrilia.net.ConnectionListener#getType()
     */
    @Override
    public final Class getType() {
        return SimpleMessage.class;
    }

    @Override
    protected final InetSocketAddress createAddress() {
        // Reports go to the file server, not the main server. Host and port are read from
        // SdkConfig each time an address is created.
        return new InetSocketAddress(SdkConfig.getFileServerHost(), SdkConfig.getFileServerPort());
    }

    /**
     * 接收到服务器返回的上报网络信息
     *
     * @param channel 连接
     * @param message 服务器返回的上报网络信息
     * @see NetworkClient#onReceived(Connection, Object)
     */
    @Override
    public final void onReceived(Connection channel, Object message) {
        // getType() declares SimpleMessage, so replies arrive as that type. A null message passes
        // the cast and is checked below.
        SimpleMessage msg = (SimpleMessage) message;

        super.onReceived(channel, msg);

        // Only a "99" reply deletes the cache. Any other reply keeps the file so it can be
        // reported again.
        if (msg != null && "99".equals(msg.status)) {
            // 如果服务器收到上报信息，则删除该缓存文件
            if (cacheFileName != null && FileUtils.deleteFile(cacheFileName)) {
                // Runs only when the file really was deleted. A missing file or a failed delete
                // gives no callback.
                onReported();
            }
        }
    }

}
