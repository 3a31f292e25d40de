package cn.alrilia.sdk.codec;

import cn.alrilia.common.Serializer;
import cn.alrilia.sdk.message.CiaMessage;
import cn.alrilia.sdk.message.SimpleMessage;

/**
 * Accepts only CiaMessage and SimpleMessage. Any other type, or null, serializes to an empty
 * array.
 */
public final class MessageCodec implements Serializer {
    private ProtobufSerializer serializer = new ProtobufSerializer();

    @Override
    public final byte[] serialize(Object obj) {
        // A null input yields an empty array, not an exception.
        if (obj == null) {
            return new byte[0];
        }
        if (obj instanceof CiaMessage) {
            return this.serializer.serialize(obj);
        }
        if (obj instanceof SimpleMessage) {
            return this.serializer.serialize(obj);
        }
        return new byte[0];
    }

    @Override
    public final Object deserialize(byte[] bytes, Class cls) {
        if (CiaMessage.class == cls) {
            return this.serializer.deserialize(bytes, cls);
        }
        if (SimpleMessage.class == cls) {
            return this.serializer.deserialize(bytes, cls);
        }
        return null;
    }
}
