package cn.alrilia.sdk.network;

import cn.alrilia.net.Connection;
import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.SimpleMessage;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetSocketAddress;

/**
 * 配置文件更新客户端类，该类负责从服务器获取配置信息并将其记录到本地
 */
public final class ConfigClient extends NetworkClient {
    // 配置文件请求数据对象实例
    private SimpleMessage request = new SimpleMessage();

    /**
     * The request is built once here. onReceived later reuses the same object for the result
     * report.
     */
    public ConfigClient() {
        // 设置配置文件提请求的数据类型
        request.type = "040201";
        // 在数据对象中设置当前配置文件版本id
        request.status = SdkConfig.getString("config_version", "0");
    }

    /**
     * As soon as the connection is up, sends the request carrying the local config version, "0" if
     * none is stored.
     */
    @Override
    protected final void onConnected() {
        super.onConnected();

        send(request);
    }

    /**
     * 配置文件请求返回的数据类型是{@link SimpleMessage}
     *
     * @see cn.alrilia.net.ConnectionListener#getType()
     */
    @Override
    public final Class getType() {
        return SimpleMessage.class;
    }

    @Override
    protected final InetSocketAddress createAddress() {
        return new InetSocketAddress(SdkConfig.getFileServerHost(), SdkConfig.getFileServerPort());
    }

    /**
     * 该方法在客户端收到服务器返回的网络数据时触发
     *
     * @param channel 服务端连接
     * @param message 返回的配置文件网络数据封装对象
     * @see cn.alrilia.net.ConnectionListener#onReceived(Connection, Object)
     */
    @Override
    public final void onReceived(Connection channel, Object message) {
        // The cast happens before the null check, so a null message passes through and is rejected
        // below.
        SimpleMessage configResp = (SimpleMessage) message;

        super.onReceived(channel, configResp);

        // Any reply type other than "040101" is ignored and nothing is sent back.
        if (configResp == null || !"040101".equals(configResp.type)) {
            return; // 不是配置文件更新的返回数据，直接返回
        }

        // The body is read as one key=value pair per line; "00" or null means no update.
        String replyBody = configResp.status;
        // 设置配置文件更新结果的数据类型
        request.type = "040202";

        // Both outcomes report "99"; only an exception during parsing changes the result to "98".
        if (replyBody == null || "00".equals(replyBody)) {
            // 服务器没有配置文件更新
            request.status = "99";
        } else {
            // 服务器有配置文件更新，更新本地配置文件数据
            request.status = "99";
            BufferedReader reader = new BufferedReader(new StringReader(replyBody));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines with no '=' or with more than one '=' give a length other than 2 and
                    // are skipped, so values containing '=' are never stored.
                    String[] key_value = line.split("=");
                    if (key_value.length != 2) {
                        continue;
                    }
                    String key = key_value[0];
                    String value = key_value[1];
                    // The version is stored under "config_version", which the constructor sends on
                    // the next request.
                    if ("version".equals(key)) {
                        SdkConfig.putString("config_version", value);
                        continue;
                    }
                    ConnectionUtils.logDebug("save config " + key + " = " + value);
                    if ("auth_code_timeout".equals(key)) {
                        // A number that fails to parse throws NumberFormatException. That stops
                        // the loop: keys already saved stay saved, and the report becomes "98".
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("data_collection_enable".equals(key)) {
                        SdkConfig.putBoolean(key, Boolean.valueOf(value));
                    } else if ("data_collection_upload_interval".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("data_collection_record_interval".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("data_collection_record_duration".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("data_collection_cache_file_max_size".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("data_collection_cache_dir_max_size".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("data_collection_last_upload_time".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("binding_verify_delay".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("server_host".equals(key)) {
                        SdkConfig.putString(key, value);
                    } else if ("server_port".equals(key)) {
                        SdkConfig.putInt(key, Integer.valueOf(value));
                    } else if ("file_server_host".equals(key)) {
                        SdkConfig.putString(key, value);
                    } else if ("file_server_port".equals(key)) {
                        SdkConfig.putInt(key, Integer.valueOf(value));
                    } else if ("hold_mode_delay".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("hold_mode_exception_delay".equals(key)) {
                        SdkConfig.putLong(key, Long.valueOf(value));
                    } else if ("often_verify_check_enable".equals(key)) {
                        SdkConfig.putBoolean(key, Boolean.valueOf(value));
                    }
                }
            } catch (Exception e) {
                request.status = "98";
                e.printStackTrace();
            }
        }
        // 返回配置文件更新结果到服务器
        this.channel.send(request);
    }

}
