package cn.alrilia.sdk;

import cn.alrilia.sdk.network.NetworkClient;

/**
 * 客户端调度器，在后台线程中运行注册的客户端
 */
public final class ClientScheduler {
    private static final ClientScheduler instance = new ClientScheduler();

    public static ClientScheduler getInstance() {
        return instance;
    }

    public void register(NetworkClient client) {
        new Thread(client, client.getClass().getSimpleName()).start();
    }
}
