package cn.alrilia.sdk.network;

import cn.alrilia.sdk.message.CiaMessage;

/**
 * 为{@link NetworkClient}子类，是一个网络请求类，主要返回的数据类型为
 * {@link CiaMessage}类型，主要作用在连接成功后，发送该网络数据对象
 *
 * @see NetworkClient#onConnected(cn.alrilia.net.Connection)
 */
public abstract class RequestClient extends NetworkClient {
    // 该请求的网络请求数据类型
    protected String type;

    /**
     * @return 返回服务器返回的数据格式
     */
    @Override
    public final Class getType() {
        return CiaMessage.class;
    }

    /**
     * 对传入数据封装类进行进一步处理
     *
     * @param request 传入的数据封装类对象
     * @return 返回设置后的数据封装类对象
     */
    protected abstract CiaMessage prepareRequest(CiaMessage request);

    /**
     * This is final, so subclasses shape the request only through prepareRequest.
     */
    @Override
    protected final void onConnected() {
        // A new message is built on each connect, so repeated connections never share state.
        CiaMessage request = new CiaMessage();
        // Subclasses must set type before connecting, because request.type.equals below fails on
        // null.
        request.type = type;

        // The returned object replaces the request. A null return would fail on the fields read
        // next.
        request = prepareRequest(request);

        // Null identifiers count as empty here, so null and "" are treated alike.
        String imei = request.imei == null ? "" : request.imei;

        String mac = request.mac == null ? "" : request.mac;

        String bluetooth = request.bluetooth == null ? "" : request.bluetooth;

        String androidId = request.androidId == null ? "" : request.androidId;

        // 设备信息上报时若设备标识全部为空则不发送
        if (request.type.equals("020201") && imei.equals("") && mac.equals("")
                && bluetooth.equals("") && androidId.equals("")) {
            System.out.println(request.type);
        } else {
            channel.send(request);
        }
    }

}
