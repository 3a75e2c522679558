/*
 * File helpers for the router: a per-user, per-task cache directory, byte writes delegated to the
 * resource library, and whole-file or whole-stream reads into a String. The read helpers swallow
 * IO errors and return null.
 */
package com.lanrovan.android.h5offline.router;

import android.content.Context;

import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.android.trinitymanage.vo.WaxInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Computed once and kept for the life of the process, so a later change of user or task id
     * does not move it.
     */
    private static String cacheDir;

    public static String getCacheDir() {
        // Builds filesDir/h5/userId/taskID, with taskID "0" when the wax info or its candle task
        // id is absent. For example, user "u1" and task "7" give ".../files/h5/u1/7". The first
        // call needs the TrinityManage context and account to be set.
        if (cacheDir == null) {
            Context context = TrinityManage.getInstance().getContext();
            WaxInfo info = TrinityManage.getInstance().getWaxRepository().getWaxInfo();
            String taskID = "0";
            if(info != null && info.getCandleTaskID() != null){
                taskID = info.getCandleTaskID();
            }
            String userId =TrinityManage.getInstance().getAccount().getUserId();
            String h5Dir = context.getFilesDir().getAbsolutePath() + "/h5";
            cacheDir = String.format("%s/%s/%s", h5Dir,userId, taskID);
        }

        return cacheDir;
    }

    public static void writeBytes(byte[] bytes, String filePath) {
        com.lanrovan.android.resource.utils.FileUtils.write(bytes, filePath);
    }

    public static String readFile(String filePath) {
        return readFileText(new File(filePath));
    }

    public static String readFileText(File input) {

        // A null or missing file returns null instead of throwing.
        if (input == null || !input.exists()) return null;
        String result = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(input);

            result = readString(in);

        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }

            }
        }
        return result;
    }

    /**
     * Reads until end of stream in 2048-byte chunks; the stream is not closed here.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        byte[] buffer = new byte[2048];
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    public static String readString(InputStream in) {
        String str = null;
        try {
            // Decodes with the platform default charset and returns null when the read fails.
            str = new String(readStream(in));
        } catch (IOException ignored) {
        }
        return str;
    }
}
