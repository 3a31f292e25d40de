package cn.alrilia.sdk.utils;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * @return 文件是否被删除
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without a delete attempt.
        return file.isFile() && file.delete();
    }
}
