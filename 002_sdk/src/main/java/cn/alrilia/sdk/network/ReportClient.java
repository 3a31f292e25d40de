package cn.alrilia.sdk.network;

import cn.alrilia.net.Channel;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.network.message.DataMessage;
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
    private DataMessage request;
    // 存储该数据的缓存文件名称
    private String cacheFileName;

    /**
     * @param request  需要上报的请求数据封装对象
     * @param fileName 存储该数据的缓存文件
     */
    public ReportClient(DataMessage request, String fileName) {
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
        // messageReceived.
        send(request);
    }

    /**
     * 接收到服务器返回的上报成功信息的回调
     */
    protected void onReported() {

    }

    /**
     * 返回的数据格式是 {@link DataMessage}
     *
     * @see cn.alrilia.net.ChannelHandler#getMessageClass()
     */
    @Override
    public final Class getMessageClass() {
        return DataMessage.class;
    }

    @Override
    protected final InetSocketAddress createAddress() {
        return new InetSocketAddress(SdkConfig.getFileServerHost(), SdkConfig.getFileServerPort());
    }

    /**
     * 接收到服务器返回的上报网络信息
     *
     * @param channel 连接
     * @param message 服务器返回的上报网络信息
     * @see NetworkClient#messageReceived(Channel, Object)
     */
    @Override
    public final void messageReceived(Channel channel, Object message) {
        DataMessage msg = (DataMessage) message;

        super.messageReceived(channel, msg);

        // Only a "99" reply deletes the cache. Any other reply keeps the file so it can be
        // reported again.
        if (msg != null && "99".equals(msg.content)) {
            // 如果服务器收到上报信息，则删除该缓存文件
            if (cacheFileName != null && FileUtils.deleteFile(cacheFileName)) {
                onReported();
            }
        }
    }

}
