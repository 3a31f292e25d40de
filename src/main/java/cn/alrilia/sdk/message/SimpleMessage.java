package cn.alrilia.sdk.message;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf nano message with three string fields: type (1), status (2) and pn (3). Every field
 * starts as "" so that encoding never meets a null.
 */
public final class SimpleMessage extends MessageNano {

    public String type;

    public String status;

    public String pn;

    /**
     * A cachedSize of -1 marks the size as not yet computed, so the first size query runs
     * computeSerializedSize.
     */
    public SimpleMessage() {
        type = "";
        status = "";
        pn = "";
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // type and status are always written, even when empty. Only pn is left out when it is "".
        output.writeString(1, type);
        output.writeString(2, status);
        if (!pn.equals("")) {
            output.writeString(3, pn);
        }
        super.writeTo(output);
    }

    /**
     * This must mirror writeTo field for field, including the pn empty check. A mismatch makes the
     * precomputed size disagree with the bytes actually written.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, type);
        computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, status);
        if (!pn.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, pn);
        }
        return computeSerializedSize;
    }

    public static SimpleMessage parseFrom(byte[] b) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SimpleMessage(), b);
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0x0:
                    return this;
                case 0xa:
                    this.type = input.readString();
                    break;
                case 0x12:
                    this.status = input.readString();
                    break;
                case 0x1a:
                    this.pn = input.readString();
                    break;
                default:
                    // Unknown fields are skipped so newer senders stay readable. A false result
                    // (an end-group tag) stops parsing and keeps what was read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                        return this;
                    break;
            }
        }
    }
}
