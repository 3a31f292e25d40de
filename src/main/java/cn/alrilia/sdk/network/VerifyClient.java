package cn.alrilia.sdk.network;

import cn.alrilia.net.Connection;
import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.utils.AppUtils;

import java.net.SocketException;

/**
 * 验证客户端类，负责发起网络验证请求
 *
 */
public final class VerifyClient extends RequestClient {
    /**
     * Bit flags combined into the flags field. A client can be ISSUED and then FINISHED or
     * REJECTED.
     */
    private static int FLAG_ISSUED = 0x01;
    private static int FLAG_REJECTED = 0x02;
    private static int FLAG_FINISHED = 0x04;

    private String token;
    private String value;

    private String projectId;
    private String phoneNumber;
    private String extraData;
    private String imsi;
    private String appVersion;

    private VerifyCallback callback;

    /**
     * Bits are only ORed in and never cleared.
     */
    private int flags;

    /**
     * Never reset. Once the client is closed, errors stay silent for this instance.
     */
    private boolean cancelled;

    public VerifyClient() {
        // This differs from "020201", so the empty-identifier check in RequestClient never holds
        // this request back.
        this.type = "010201";
    }

    @Override
    protected final CiaMessage prepareRequest(CiaMessage msg) {
        msg.appId = projectId;
        msg.pn = phoneNumber;
        msg.authKey = extraData;
        msg.imsi = imsi;
        msg.des = "1";
        // CIAService.context must already be set when the connection comes up.
        msg.packageName = CIAService.context.getPackageName();// package name
        msg.sdkVersion = "28";
        // Client status is read at connect time, not when the client is built.
        msg.status = SdkConfig.getClientStatus();

        // getManufacturer is static; the instance lookup only has the side effect of creating the
        // provider.
        msg.brand = DeviceInfoProvider.getInstance(CIAService.context).getManufacturer();// Android为适配Apple改变厂商

        msg.appVersion = appVersion;// app version
        return msg;
    }

    @Override
    public final void close() {
        // Set before closing, so the exception raised by closing the channel does not reach the
        // callback.
        cancelled = true;
        super.close();
    }

    @Override
    public final void onConnected(Connection channel) {
        super.onConnected(channel);
    }

    @Override
    public final void onError(Connection channel, final Throwable error) {
        // The base handling runs even after close(). Only the callback is suppressed.
        super.onError(channel, error);
        // After close() no error callback fires.
        if (cancelled) {
            return;
        }

        // A socket error after the code was issued is reported as a lost connection. Any other
        // error, or one before issue, goes to onError.
        if ((flags & FLAG_ISSUED) == FLAG_ISSUED && error instanceof SocketException) {
            // 核验码已下发后连接断开
            if (callback != null) {
                callback.onConnectionLost();
            }
        } else {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    /**
     * 设置本次请求上送的项目编号
     */
    public final VerifyClient setProjectId(String projectId) {
        // Setters return this for chaining. prepareRequest reads the values at connect time, so
        // set them before that. An unset value goes out as null.
        this.projectId = projectId;
        return this;
    }

    /**
     * 设置本次请求上送版本号
     */
    public final VerifyClient setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /**
     * 设置本次请求上送的号码
     */
    public final VerifyClient setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * 设置本次请求上送的附加数据
     */
    public final VerifyClient setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    /**
     * 设置本次请求上送的 IMSI
     */
    public final VerifyClient setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    /**
     * 设置本次请求的回调
     */
    public final VerifyClient setCallback(VerifyCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 服务器返回的 token
     */
    public final String getToken() {
        // Null until a "010101" or "010102" reply arrives. Each such reply overwrites it with its
        // transId.
        return token;
    }

    @Override
    public final void onReceived(Connection channel, Object message) {
        // The message must be non-null, because its fields are read in the log line below.
        CiaMessage msg = (CiaMessage) message;

        super.onReceived(channel, msg);

        ConnectionUtils.logDebug("VerifyReq收到服务器验证消息" + "msg.type = [" + msg.type + "], msg.status = [" + msg.status + "], msg.des = [" + msg.des + "]");

        // Replies of any other type are ignored and leave the connection open.
        String type = msg.type;
        // "010101" means the code was issued. It stores the token and sets ISSUED, which changes
        // how later socket errors are reported.
        if ("010101".equals(type)) {
            token = msg.transId;
            value = msg.authCode;
            flags |= FLAG_ISSUED;
            if (callback != null) {
                callback.onCodeSent(value);
            }
        } else if ("010102".equals(type)) {
            token = msg.transId;

            // With no callback the status is not inspected at all. No flag is set, no time is
            // stored and nothing goes into the cache.
            if (callback != null) {
                String status = msg.status;
                // Statuses 99 and 101 to 103 count as verified and mark the client FINISHED.
                if ("99".equals(status) || "101".equals(status)
                        || "102".equals(status) || "103".equals(status)) {
                    // Stored as epoch milliseconds.
                    SdkConfig.putLong("last_succ_verify_time", System.currentTimeMillis());
                    flags |= FLAG_FINISHED;

                    callback.onVerified();

                } else if ("98".equals(status) || "97".equals(status)) {
                    SdkConfig.putLong("last_succ_verify_time", System.currentTimeMillis());
                    // Statuses 98 and 97 store the returned value in the cache under the token
                    // before the callback. No flag is set for them.
                    AppUtils.getCache().put(token, msg.authCode);
                    // AppUtils.getCache() is process-wide, and nothing here removes the entry.
                    callback.onSucceeded(msg.authCode, status);

                } else {
                    // Every other status, including null, is a rejection.
                    flags |= FLAG_REJECTED;
                    // status may be null and is passed on as it is.
                    callback.onFailed(status, msg.des);
                }
            }
            // A final result always closes the connection, even with no callback set. Because
            // close() sets cancelled first, no error callback follows.
            this.close();
        }
    }

}
