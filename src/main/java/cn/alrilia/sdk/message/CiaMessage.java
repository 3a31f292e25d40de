package cn.alrilia.sdk.message;

import android.text.TextUtils;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf nano message with 22 string fields, numbered 1 to 22 in the order they appear in
 * writeTo. signalId (2) and timeout (10) are private, so only parsing sets them. All fields start
 * as "" so that encoding never meets a null.
 */
public final class CiaMessage extends MessageNano {

    public String type;

    public String status;

    public String pn;

    public String appId;

    public String authKey;

    public String imsi;

    public String transId;

    public String authCode;

    public String des;

    public String imei;

    public String mac;

    public String bluetooth;

    public String androidId;

    public String brand;

    public String phoneType;

    public String systemVersion;

    public String appName;

    public String appVersion;

    public String packageName;

    public String sdkVersion;
    private String signalId;
    private String timeout;

    /**
     * Every field, including the private ones, must be non-null here. writeTo calls equals on each
     * one and would throw on a null.
     */
    public CiaMessage() {
        type = "";
        signalId = "";
        status = "";
        pn = "";
        appId = "";
        authKey = "";
        imsi = "";
        transId = "";
        authCode = "";
        timeout = "";
        des = "";
        imei = "";
        mac = "";
        bluetooth = "";
        androidId = "";
        brand = "";
        phoneType = "";
        systemVersion = "";
        appName = "";
        appVersion = "";
        packageName = "";
        sdkVersion = "";
        cachedSize = -1;
    }

    /**
     * Empty fields are left out entirely, so a message with everything empty prints as
     * "ciaMessage{}". The leading ", " on later fields means output begins with a comma when type
     * is empty.
     */
    @Override
    public final String toString() {
        // authKey and authCode are masked so they never reach the logs
        return new StringBuilder("ciaMessage{")
                .append(TextUtils.isEmpty(type) ? "" : "type='" + type + '\'')
                .append(TextUtils.isEmpty(signalId) ? "" : ", signalId='" + signalId + '\'')
                .append(TextUtils.isEmpty(status) ? "" : ", status='" + status + '\'')
                .append(TextUtils.isEmpty(pn) ? "" : ", pn='" + pn + '\'')
                .append(TextUtils.isEmpty(appId) ? "" : ", appId='" + appId + '\'')
                .append(TextUtils.isEmpty(authKey) ? "" : ", authKey='***'")
                .append(TextUtils.isEmpty(imsi) ? "" : ", imsi='" + imsi + '\'')
                .append(TextUtils.isEmpty(transId) ? "" : ", transId='" + transId + '\'')
                .append(TextUtils.isEmpty(authCode) ? "" : ", authCode='***'")
                .append(TextUtils.isEmpty(timeout) ? "" : ", timeout='" + timeout + '\'')
                .append(TextUtils.isEmpty(des) ? "" : ", des='" + des + '\'')
                .append(TextUtils.isEmpty(imei) ? "" : ", imei='" + imei + '\'')
                .append(TextUtils.isEmpty(mac) ? "" : ", mac='" + mac + '\'')
                .append(TextUtils.isEmpty(bluetooth) ? "" : ", bluetooth='" + bluetooth + '\'')
                .append(TextUtils.isEmpty(androidId) ? "" : ", androidId='" + androidId + '\'')
                .append(TextUtils.isEmpty(brand) ? "" : ", brand='" + brand + '\'')
                .append(TextUtils.isEmpty(phoneType) ? "" : ", phoneType='" + phoneType + '\'')
                .append(TextUtils.isEmpty(systemVersion) ? "" : ", systemVersion='" + systemVersion + '\'')
                .append(TextUtils.isEmpty(appName) ? "" : ", appName='" + appName + '\'')
                .append(TextUtils.isEmpty(appVersion) ? "" : ", appVersion='" + appVersion + '\'')
                .append(TextUtils.isEmpty(packageName) ? "" : ", packageName='" + packageName + '\'')
                .append(TextUtils.isEmpty(sdkVersion) ? "" : ", sdkVersion='" + sdkVersion + '\'')
                .append('}')
                .toString();
    }

    /**
     * Only type is written unconditionally. Every other field is omitted when it is "". A receiver
     * then reads the omitted field as its default "", so a round trip keeps the same values.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Field numbers here must stay in step with the tags in mergeFrom and the numbers in
        // computeSerializedSize.
        output.writeString(1, type);
        if (!signalId.equals("")) {
            output.writeString(2, signalId);
        }
        if (!status.equals("")) {
            output.writeString(3, status);
        }
        if (!pn.equals("")) {
            output.writeString(4, pn);
        }
        if (!appId.equals("")) {
            output.writeString(5, appId);
        }
        if (!authKey.equals("")) {
            output.writeString(6, authKey);
        }
        if (!imsi.equals("")) {
            output.writeString(7, imsi);
        }
        if (!transId.equals("")) {
            output.writeString(8, transId);
        }
        if (!authCode.equals("")) {
            output.writeString(9, authCode);
        }
        if (!timeout.equals("")) {
            output.writeString(10, timeout);
        }
        if (!des.equals("")) {
            output.writeString(11, des);
        }
        if (!imei.equals("")) {
            output.writeString(12, imei);
        }
        if (!mac.equals("")) {
            output.writeString(13, mac);
        }
        if (!bluetooth.equals("")) {
            output.writeString(14, bluetooth);
        }
        if (!androidId.equals("")) {
            output.writeString(15, androidId);
        }
        if (!brand.equals("")) {
            output.writeString(16, brand);
        }
        if (!phoneType.equals("")) {
            output.writeString(17, phoneType);
        }
        if (!systemVersion.equals("")) {
            output.writeString(18, systemVersion);
        }
        if (!appName.equals("")) {
            output.writeString(19, appName);
        }
        if (!appVersion.equals("")) {
            output.writeString(20, appVersion);
        }
        if (!packageName.equals("")) {
            output.writeString(21, packageName);
        }
        if (!sdkVersion.equals("")) {
            output.writeString(22, sdkVersion);
        }
        // Appends any unknown fields the base class keeps, after the known ones.
        super.writeTo(output);
    }

    /**
     * This must apply exactly the same empty checks as writeTo. Otherwise the cached size and the
     * written length differ.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, type);
        if (!signalId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, signalId);
        }
        if (!status.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, status);
        }
        if (!pn.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, pn);
        }
        if (!appId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, appId);
        }
        if (!authKey.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(6, authKey);
        }
        if (!imsi.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(7, imsi);
        }
        if (!transId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(8, transId);
        }
        if (!authCode.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(9, authCode);
        }
        if (!timeout.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(10, timeout);
        }
        if (!des.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(11, des);
        }
        if (!imei.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(12, imei);
        }
        if (!mac.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(13, mac);
        }
        if (!bluetooth.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(14, bluetooth);
        }
        if (!androidId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(15, androidId);
        }
        if (!brand.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(16, brand);
        }
        if (!phoneType.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(17, phoneType);
        }
        if (!systemVersion.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(18, systemVersion);
        }
        if (!appName.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(19, appName);
        }
        if (!appVersion.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(20, appVersion);
        }
        if (!packageName.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(21, packageName);
        }
        if (!sdkVersion.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(22, sdkVersion);
        }
        return computeSerializedSize;
    }

    public static CiaMessage parseFrom(byte[] b) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CiaMessage(), b);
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
                    this.signalId = input.readString();
                    break;
                case 0x1a:
                    this.status = input.readString();
                    break;
                case 0x22:
                    this.pn = input.readString();
                    break;
                case 0x2a:
                    this.appId = input.readString();
                    break;
                case 0x32:
                    this.authKey = input.readString();
                    break;
                case 0x3a:
                    this.imsi = input.readString();
                    break;
                case 0x42:
                    this.transId = input.readString();
                    break;
                case 0x4a:
                    this.authCode = input.readString();
                    break;
                case 0x52:
                    this.timeout = input.readString();
                    break;
                case 0x5a:
                    this.des = input.readString();
                    break;
                case 0x62:
                    this.imei = input.readString();
                    break;
                case 0x6a:
                    this.mac = input.readString();
                    break;
                case 0x72:
                    this.bluetooth = input.readString();
                    break;
                case 0x7a:
                    this.androidId = input.readString();
                    break;
                // From field 16 onward the tag exceeds 127. For example, brand gives (16 << 3) | 2
                // = 130 = 0x82, which is a two-byte varint on the wire, but readTag returns it as
                // the plain int 0x82.
                case 0x82:
                    this.brand = input.readString();
                    break;
                case 0x8a:
                    this.phoneType = input.readString();
                    break;
                case 0x92:
                    this.systemVersion = input.readString();
                    break;
                case 0x9a:
                    this.appName = input.readString();
                    break;
                case 0xa2:
                    this.appVersion = input.readString();
                    break;
                case 0xaa:
                    this.packageName = input.readString();
                    break;
                case 0xb2:
                    this.sdkVersion = input.readString();
                    break;
                default:
                    // Unknown fields are skipped. A false result ends parsing and returns what was
                    // read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                        return this;
                    break;
            }
        }
    }
}
