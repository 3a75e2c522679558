package com.lanrovan.android.financelib.tools.blankj;

import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class FileIOUtils {

    /**
     * The file's bytes, or null when it is missing or unreadable.
     */
    public static byte[] readFileToBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return FileUtil.readBytes(file);
        } catch (IOException e) {
            return null;
        }
    }
}
