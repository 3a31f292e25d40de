package cn.alrilia.sdk.utils;

/**
 * Stand-in for the SDK's native library (the "so库" that NetworkClient reports missing). Its cipher
 * is not known and is not rebuilt here: a and b hand their bytes back unchanged.
 */
public final class Core {

    public byte[] a(byte[] data) {
        return data;
    }

    public byte[] b(byte[] data) {
        return data;
    }
}
