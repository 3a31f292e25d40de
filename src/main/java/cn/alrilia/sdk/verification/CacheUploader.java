package cn.alrilia.sdk.verification;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.message.SimpleMessage;
import cn.alrilia.sdk.network.ReportClient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 缓存数据上传类，将缓存目录中的每个文件交给一个{@link ReportClient}上报
 */
public class CacheUploader {

    public void scheduleUpload() {
        // listFiles gives null when the directory is missing or is not a directory.
        File[] files = new File(CIAService.context.getCacheDir(), "data_collection").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                SimpleMessage message = new SimpleMessage();
                message.type = "030201";
                // The whole file, read as UTF-8, becomes the status string.
                message.status = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // One client per file. A file that fails to read is skipped and stays for the next
                // run.
                new ReportClient(message, file.getPath()).register();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
