package cn.alrilia.sdk.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.message.SimpleMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    private final MessageCodec codec = new MessageCodec();

    /** Encodes a frame, checks its length prefix and returns the payload after it. */
    private byte[] payload(Object message) {
        byte[] frame = codec.encode(message);
        // Each frame starts with a 4-byte big-endian length covering only the payload. For
        // example, a 30-byte payload gives a 34-byte frame with prefix 30.
        assertEquals(frame.length - 4, ByteBuffer.wrap(frame).getInt());
        return Arrays.copyOfRange(frame, 4, frame.length);
    }

    @Test
    public void messagesSurviveARoundTrip() {
        CiaMessage request = new CiaMessage();
        request.type = "010201";
        request.pn = "13800000000";
        request.appId = "project-1";
        request.imsi = null;
        request.sdkVersion = "28";

        CiaMessage decoded = (CiaMessage) codec.decode(payload(request), CiaMessage.class);
        assertEquals("010201", decoded.type);
        assertEquals("13800000000", decoded.pn);
        assertEquals("project-1", decoded.appId);
        // A null string field decodes as "", not null.
        assertEquals("", decoded.imsi);
        assertEquals("28", decoded.sdkVersion);

        SimpleMessage report = new SimpleMessage();
        report.type = "030201";
        report.status = "cached data";
        SimpleMessage decodedReport = (SimpleMessage) codec.decode(payload(report), SimpleMessage.class);
        assertEquals("030201", decodedReport.type);
        assertEquals("cached data", decodedReport.status);

        // Decoding into a class the codec does not handle gives null rather than throwing.
        assertNull(codec.decode(payload(report), String.class));
    }
}
