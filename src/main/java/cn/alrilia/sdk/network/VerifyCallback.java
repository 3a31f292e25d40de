package cn.alrilia.sdk.network;

/**
 * 网络验证请求回调接口
 *
 */
public interface VerifyCallback {

    /**
     * Called only for a socket error after the code was issued.
     */
    void onConnectionLost();

    void onCodeSent(String code);

    void onVerified();

    void onSucceeded(String values, String status);

    void onFailed(String status, String description);

    void onError(Throwable error);

}
