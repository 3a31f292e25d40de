package cn.alrilia.exception;

import java.net.ConnectException;

/**
 * 自定义连接超时异常
 */
public final class ConnectTimeoutException extends ConnectException {
}
