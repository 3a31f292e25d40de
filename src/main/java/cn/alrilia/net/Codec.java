package cn.alrilia.net;

/**
 * 编解码器
 */
public interface Codec {

    /**
     * 编码
     *
     * @param object 待编码对象
     * @return 编码后二进制数据
     */
    byte[] encode(Object object);

    /**
     * 解码
     *
     * @param data  待解码数据
     * @param clazz 解码后的类型
     * @return 解码后对象
     */
    Object decode(byte[] data, Class clazz);
}
