package cn.alrilia.sdk.codec;

import cn.alrilia.net.Codec;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.message.SimpleMessage;

/**
 * Accepts only CiaMessage and SimpleMessage. Any other type, or null, serializes to an empty
 * array.
 */
public final class MessageCodec implements Codec {
    private ProtobufSerializer serializer = new ProtobufSerializer();

    @Override
    public final byte[] encode(Object obj) {
        // A null input yields an empty array, not an exception.
        if (obj == null) {
            return new byte[0];
        }
        if (obj instanceof CiaMessage) {
            return this.serializer.encode(obj);
        }
        if (obj instanceof SimpleMessage) {
            return this.serializer.encode(obj);
        }
        return new byte[0];
    }

    @Override
    public final Object decode(byte[] bytes, Class cls) {
        if (CiaMessage.class == cls) {
            return this.serializer.decode(bytes, cls);
        }
        if (SimpleMessage.class == cls) {
            return this.serializer.decode(bytes, cls);
        }
        return null;
    }
}
