// Stand-in for com.kk.securityhttp's FileUtil, written from its caller (BaseRequest).
package com.kk.securityhttp.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * Writes content as UTF-8 to dir/name, making dir if needed; false when it cannot.
     */
    public static boolean writeFile(String content, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.logError("写文件失败->" + e);
            return false;
        }
    }
}
