package cn.alrilia.sdk.network;

import android.content.Context;
import android.content.Intent;

import cn.alrilia.net.Connection;
import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.utils.AppUtils;

/**
 * 设备信息上报网络请需要 客户端类
 * <p/>
 * 该客户端为一次性上报设备的信息，在该客户端的{@link RequestClient#onConnected()}
 * 方法中才对{@link CiaMessage} 对象的传入参数
 *
 */
public final class DeviceInfoClient extends RequestClient {
    /**
     * Static, so each new instance replaces the Context that every instance uses to start or stop
     * the service.
     */
    private static Context context;

    private static String clearLogStatus = null;

    public DeviceInfoClient(Context context) {
        DeviceInfoClient.context = context;
        type = "020201";
    }

    /**
     * 设置该上报请求的信息项
     *
     * @param msg 传入请求数据封装对象
     * @return 设置好的请求数据封装对象
     * @see RequestClient#prepareRequest(CiaMessage)
     */
    @Override
    protected final CiaMessage prepareRequest(CiaMessage msg) {
        DeviceInfoProvider.getInstance(CIAService.context).fillInfo(msg);

        // Records the time when the report is built, whether or not the server acknowledges it.
        SdkConfig.putLong("last_upload_device_time", System.currentTimeMillis());

        return msg;
    }

    @Override
    public final void onReceived(Connection channel, Object message) {
        CiaMessage msg = (CiaMessage) message;

        super.onReceived(channel, msg);

        ConnectionUtils.logDebug("deviceInfoReq收到服务器返回的消息是消息: " + msg.toString());

        // 如果返回的数据是设备信息上报请求
        if ("020101".equals(msg.type)) {

            clearLogStatus = msg.status;

            if(clearLogStatus != null){
                // A null status leaves the earlier stored "clear_log_status" as it was.
                SdkConfig.putString("clear_log_status", clearLogStatus);
            }

            // Any service state other than "0" starts CIAService; "0" stops it.
            if (!SdkConfig.getServiceState().equals("0")) {

                ConnectionUtils.logDebug("deviceInfoReq收到返回启动service ");

                Intent intent = new Intent(context, CIAService.class);
                context.startService(intent);
                return;

            } else if (SdkConfig.getServiceState().equals("0")) {

                ConnectionUtils.logDebug("deviceInfoReq收到返回停止service:" + AppUtils.isServiceRunning(context, CIAService.class.getName()));

                Intent intent = new Intent(context, CIAService.class);
                context.stopService(intent);
            }
        }

    }

}
