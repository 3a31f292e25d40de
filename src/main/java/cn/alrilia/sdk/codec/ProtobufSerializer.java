package cn.alrilia.sdk.codec;

import cn.alrilia.net.ConnectionUtils;
import cn.alrilia.net.Codec;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.message.SimpleMessage;
import cn.alrilia.sdk.utils.Core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Serializes the two message types into length-prefixed frames. The CiaMessage bytes also pass
 * through core.a, while SimpleMessage bytes do not.
 */
public final class ProtobufSerializer implements Codec {
    private Core core = new Core();

    @Override
    public final byte[] encode(Object obj) {
        if (obj == null) {
            return new byte[0];
        }
        // This goes through toString, so CiaMessage logging uses its masked output.
        ConnectionUtils.logDebug("protobuf serialize = " + obj);
        if (obj instanceof CiaMessage) {
            CiaMessage ciaMessage = (CiaMessage) obj;
            // Nulls must be replaced before encoding, because writeTo calls equals on every field.
            fillEmptyStrings(ciaMessage);
            // The prefix counts the bytes returned by core.a, not the raw protobuf length.
            return addLengthPrefix(this.core.a(CiaMessage.toByteArray(ciaMessage)));
        }
        if (obj instanceof SimpleMessage) {
            SimpleMessage simpleMessage = (SimpleMessage) obj;
            fillEmptyStrings(simpleMessage);
            return addLengthPrefix(SimpleMessage.toByteArray(simpleMessage));
        }
        return new byte[0];
    }

    // Replaces null String fields with empty strings before encoding.
    private static void fillEmptyStrings(Object obj) {
        if (obj != null) {
            // Field.setAccessible reaches the private signalId and timeout of CiaMessage as well.
            // getDeclaredFields skips inherited fields.
            for (Field field : obj.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    try {
                        if (field.get(obj) == null) {
                            field.set(obj, "");
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Prepends the payload length as a 4-byte big-endian integer.
    private static byte[] addLengthPrefix(byte[] bytes) {
        // The 4-byte length header is followed by the payload. An empty payload gives exactly 4
        // zero bytes.
        byte[] result = new byte[(bytes.length + 4)];
        int i = bytes.length;
        byte[] lenBytes = new byte[4];
        // Big-endian order, most significant byte first. For example, a length of 300 (0x12C)
        // becomes 00 00 01 2C.
        lenBytes[0] = (byte) (i >>> 24);
        lenBytes[1] = (byte) (i >> 16);
        lenBytes[2] = (byte) (i >> 8);
        lenBytes[3] = (byte) i;
        System.arraycopy(lenBytes, 0, result, 0, 4);
        System.arraycopy(bytes, 0, result, 4, bytes.length);
        return result;
    }

    @Override
    public final Object decode(byte[] payload, Class cls) {
        if (CiaMessage.class == cls) {
            try {
                // payload goes through core.b before parsing, the reverse direction of core.a in
                // encode. No length prefix is removed here.
                CiaMessage message = CiaMessage.parseFrom(this.core.b(payload));
                ConnectionUtils.logDebug("protobuf deserialize = " + message);
                return message;
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                // Parse failures are printed and turned into null, not rethrown.
                return null;
            }
        } else if (SimpleMessage.class != cls) {
            return null;
        } else {
            try {
                // SimpleMessage bytes are parsed directly, with no core step, matching encode.
                SimpleMessage simpleMessage = SimpleMessage.parseFrom(payload);
                ConnectionUtils.logDebug("protobuf deserialize = " + simpleMessage);
                return simpleMessage;
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
