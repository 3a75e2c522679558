/*
 * Copies a file through NIO channels in chunks of at most maxCount bytes and forces each chunk to
 * storage. It returns true on success, or false after printing an IOException.
 */
package com.lanrovan.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件IO工具类
 */

public class FileUtil {

    public static boolean copyFile(String srcPath, String dstPath) {
        return copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Opening dest creates or truncates it, so a false result can follow a partly written copy.
     */
    public static boolean copyFile(File src, File dest) {
        FileChannel in = null, out = null;

        try {
            in = new FileInputStream(src).getChannel();
            out = new FileOutputStream(dest).getChannel();

            int maxCount = 1048891;
            int size;
            while (in.position() < in.size()) {
                // Each chunk is the smaller of the bytes left and maxCount. For a 3,000,000-byte
                // file, the chunks are 1048891, 1048891 and 902218 bytes.
                if ((in.size() - in.position()) < maxCount) {
                    size = (int) (in.size() - in.position());
                } else {
                    size = maxCount;
                }

                ByteBuffer buffer = ByteBuffer.allocateDirect(size);
                in.read(buffer);
                buffer.flip();

                out.write(buffer);
                out.force(false);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed here after success as well as failure; return true still
            // passes through this block.
            try {
                if (in != null && in.isOpen()) {
                    in.close();
                }
                if (out != null && out.isOpen()) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
