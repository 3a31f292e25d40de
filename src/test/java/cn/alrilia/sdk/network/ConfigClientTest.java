package cn.alrilia.sdk.network;

import static org.junit.Assert.assertEquals;

import cn.alrilia.sdk.ServerTestBase;
import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.SimpleMessage;

import org.junit.Test;

public class ConfigClientTest extends ServerTestBase {
    /**
     * 86,400,000 ms, the upload interval when the server sets none.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Runs an update and returns the result that the server recorded. */
    private String update() throws Exception {
        new ConfigClient().register();
        // The "040202" message carries the result of the update.
        return server.<SimpleMessage>await("040202", 1, WAIT).get(0).status;
    }

    @Test
    public void serverValuesAreSavedAnd99Reported() throws Exception {
        assertEquals("99", update());
        assertEquals("0", server.<SimpleMessage>await("040201", 1, WAIT).get(0).status);
        assertEquals("2", SdkConfig.getString("config_version", "0"));
        // 3,600,000 ms comes from the server's config.
        assertEquals(3600000, SdkConfig.getUploadInterval());
    }

    @Test
    public void matchingVersionChangesNothing() throws Exception {
        SdkConfig.putString("config_version", "2");
        assertEquals("99", update());
        // When the version matches, nothing is applied and the interval keeps its default.
        assertEquals(DAY, SdkConfig.getUploadInterval());
    }

    @Test
    public void valueThatDoesNotParseReports98AndKeepsTheKeysBeforeIt() throws Exception {
        // "hourly" does not parse as a number. Keys applied before it, such as the version, are
        // kept.
        server.config.put("data_collection_upload_interval", "hourly");
        assertEquals("98", update());
        assertEquals("2", SdkConfig.getString("config_version", "0"));
        assertEquals(DAY, SdkConfig.getUploadInterval());
    }
}
