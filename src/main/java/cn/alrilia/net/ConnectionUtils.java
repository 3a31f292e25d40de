package cn.alrilia.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.alrilia.exception.ConnectTimeoutException;
import com.google.protobuf.nano.MessageNano;
import cn.alrilia.sdk.SdkConfig;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.UnresolvedAddressException;
import java.util.Map;
import java.util.Set;

/**
 * 连接工具类
 */
public class ConnectionUtils {

    private Codec codec;

    /**
     * 获取编解码器
     *
     * @return 编解码器
     */
    public final Codec getCodec() {
        return codec;
    }

    /**
     * 设置编解码器
     *
     * @param codec 编解码器
     */
    public final void setCodec(Codec codec) {
        this.codec = codec;
    }

    /**
     * 格式化Protocol buffer消息
     *
     * @param message protocol buffer消息
     * @return 格式化后的消息
     */
    public static String formatProto(MessageNano message) {
        // A null message formats as an empty string.
        if (message == null) {
            return "";
        }
        final StringBuffer textBuffer = new StringBuffer();
        try {
            // A null name prints the top-level message without its own "name <" and ">" wrapper.
            appendField(null, message, new StringBuffer(), textBuffer);
        } catch (IllegalAccessException exception) {
            // Reflection failures return a message instead of throwing.
            return "Error printing proto: " + exception.getMessage();
        } catch (InvocationTargetException exception) {
            return "Error printing proto: " + exception.getMessage();
        }
        return textBuffer.toString();
    }

    private static void appendField(String fieldName, Object fieldValue, StringBuffer indentBuffer, StringBuffer textBuffer) throws IllegalAccessException, InvocationTargetException {
        if (fieldValue == null) {
            return;
        }
        if (fieldValue instanceof MessageNano) {
            // The indent length is saved so the nested "  " can be dropped before the closing ">".
            final int initialIndentBufferLength = indentBuffer.length();
            if (fieldName != null) {
                textBuffer.append(indentBuffer).append(toSnakeCase(fieldName)).append(" <\n");
                indentBuffer.append("  ");
            }
            final Class<?> clazz = fieldValue.getClass();
            for (Field field : clazz.getFields()) {
                final int modifiers = field.getModifiers();
                final String fieldNameRaw = field.getName();
                // Only public instance fields are printed. Names starting or ending with an
                // underscore are skipped.
                if (((modifiers & Modifier.PUBLIC) != Modifier.PUBLIC) || ((modifiers & Modifier.STATIC) == Modifier.STATIC) || fieldNameRaw.startsWith("_") || fieldNameRaw.endsWith("_")) {
                    continue;
                }
                final Class<?> fieldType = field.getType();
                Object value = field.get(fieldValue);
                if (fieldType.isArray()) {
                    // A byte[] is printed as a single quoted value. Any other array prints one
                    // line per element under the same field name, and a null array prints nothing.
                    if (fieldType.getComponentType() == Byte.TYPE) {
                        appendField(fieldNameRaw, value, indentBuffer, textBuffer);
                    } else {
                        final int length = value == null ? 0 : Array.getLength(value);
                        for (int i = 0; i < length; ++i) {
                            final Object element = Array.get(value, i);
                            appendField(fieldNameRaw, element, indentBuffer, textBuffer);
                        }
                    }
                } else {
                    appendField(fieldNameRaw, value, indentBuffer, textBuffer);
                }
            }
            // A bean-style property is printed only when setX, hasX and getX all exist and hasX
            // returns true. If hasX or getX is missing, the property is skipped.
            for (Method method : clazz.getMethods()) {
                final String name = method.getName();
                if (name.startsWith("set")) {
                    final String property = name.substring(3);
                    Method hasMethod;
                    try {
                        hasMethod = clazz.getMethod("has" + property);
                    } catch (NoSuchMethodException exception) {
                        continue;
                    }
                    if ((Boolean) hasMethod.invoke(fieldValue)) {
                        Method getMethod;
                        try {
                            getMethod = clazz.getMethod("get" + property);
                        } catch (NoSuchMethodException exception) {
                            continue;
                        }
                        Object value = getMethod.invoke(fieldValue);
                        appendField(property, value, indentBuffer, textBuffer);
                    }
                }
            }
            if (fieldName != null) {
                indentBuffer.setLength(initialIndentBufferLength);
                textBuffer.append(indentBuffer).append(">\n");
            }
        } else if (fieldValue instanceof Map) {
            final Map<Object, Object> map = (Map) fieldValue;
            final String mapName = toSnakeCase(fieldName);
            final Set<Map.Entry<Object, Object>> entries = map.entrySet();
            // Each entry becomes its own "name <" block with key and value nested one level
            // deeper.
            for (Map.Entry<Object, Object> entry : entries) {
                textBuffer.append(indentBuffer).append(mapName).append(" <\n");
                final int initialIndentBufferLength = indentBuffer.length();
                indentBuffer.append("  ");
                appendField("key", entry.getKey(), indentBuffer, textBuffer);
                appendField("value", entry.getValue(), indentBuffer, textBuffer);
                indentBuffer.setLength(initialIndentBufferLength);
                textBuffer.append(indentBuffer).append(">\n");
            }
        } else {
            fieldName = toSnakeCase(fieldName);
            textBuffer.append(indentBuffer).append(fieldName).append(": ");
            if (fieldValue instanceof String) {
                String temp = (String) fieldValue;
                // Strings over 200 chars are cut to 200 plus "[...]" unless they start with
                // "http". The cut happens before escaping, so the limit counts raw characters.
                if (!temp.startsWith("http") && (temp.length() > 200)) {
                    temp = (temp.substring(0, 200) + "[...]");
                }
                temp = escapeString(temp);
                textBuffer.append("\"").append(temp).append("\"");
            } else if (fieldValue instanceof byte[]) {
                appendBytes((byte[]) fieldValue, textBuffer);
            } else {
                textBuffer.append(fieldValue);
            }
            textBuffer.append("\n");
        }
    }

    /**
     * "userName" becomes "user_name", and "UserId" becomes "user_id" because the first char is
     * only lowercased. Every capital gets its own underscore, so "URL" becomes "u_r_l".
     */
    private static String toSnakeCase(String text) {
        final StringBuffer output = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (i == 0) {
                output.append(Character.toLowerCase(c));
                continue;
            }
            if (Character.isUpperCase(c)) {
                output.append('_').append(Character.toLowerCase(c));
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }

    private static String escapeString(String input) {
        final int length = input.length();
        final StringBuilder output = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            final char c = input.charAt(i);
            if (c < ' ' || c > '~' || c == '"' || c == '\'') {
                output.append(String.format("\\u%04x", (int) c));
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }

    private static void appendBytes(byte[] bytes, StringBuffer buffer) {
        // A null array prints as an empty quoted string.
        if (bytes == null) {
            buffer.append("\"\"");
            return;
        }
        buffer.append('\"');
        for (int i = 0; i < bytes.length; i++) {
            // The mask gives an unsigned 0..255, so byte -1 is treated as 255 and printed as \377.
            int c = bytes[i] & 0xff;
            // Backslash and double quote get a backslash prefix. Control and non-ASCII bytes get
            // three-digit octal, e.g. 10 becomes \012.
            if (c == '\\' || c == '"') {
                buffer.append('\\').append((char) c);
            } else if (c < ' ' || c >= 127) {
                buffer.append(String.format("\\%03o", c));
            } else {
                buffer.append((char) c);
            }
        }
        buffer.append('\"');
    }

    /**
     * log.e()
     *
     * @param message 日志内容
     */
    public static void logError(String message) {
        // Logged only when SdkConfig.debug is set. Both helpers log at error level under the tag
        // "cia".
        if (SdkConfig.debug) {
            Log.e("cia", message);
        }
    }

    /**
     * log.e()
     *
     * @param message 日志内容
     */
    public static void logDebug(String message) {
        if (SdkConfig.debug) {
            Log.e("cia", message);
        }
    }

    /**
     * 判断WIFI是否已连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // Returns false when there is no active network.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 根据Throwable获取错误信息
     */
    public static String getErrorMessage(Throwable error) {
        String message = error.getMessage();
        // The order matters: ConnectTimeoutException is a ConnectException, and so a
        // SocketException, so it must be tested first or it gets the generic socket text.
        // IOException comes last as the catch-all. For any other type the error's own message,
        // possibly null, is returned.
        if (error instanceof ConnectTimeoutException) {
            message = "网络连接超时，请检查网络";
        } else if (error instanceof SocketException || error instanceof SocketTimeoutException) {
            message = "网络连接异常，请检查网络";
        } else if (error instanceof UnresolvedAddressException) {
            message = "无法连接到服务器, 请检查网络";
        } else if (error instanceof IOException) {
            message = "连接出错, 请检查网络";
        }
        return message;
    }

    /**
     * 判断是否请求权限
     */

    public static boolean hasPermission(Context context, String permission) {

        if (TextUtils.isEmpty(permission))
            return false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);

            // This checks only that the permission is declared in the manifest, not that it was
            // granted. The match ignores case, and any lookup failure yields false.
            String[] permissions = info.requestedPermissions;
            if (permissions == null)
                return false;
            for (String tmp : permissions) {
                if (permission.equalsIgnoreCase(tmp))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
