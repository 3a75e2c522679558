/*
 * Builds the two config files' paths in a directory that getDir creates on demand, and writes or
 * reads a whole file as bytes. A failed write or read is logged rather than thrown, so a read
 * gives the caller only null, and a write gives no sign at all.
 */
package com.lanrovan.android.auth.util;

import android.util.Log;

import com.lanrovan.android.trinitymanage.TrinityManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The stored copies of the last authorization config, in the app's files dir under "auth".
 */
public class FileUtils {

    private static final String TAG = "AuthFileUtils";

    public static File getWaxToSubjectFile() {
        return new File(getDir(), "waxToBid.json");
    }

    public static File getAuthStateFile() {
        return new File(getDir(), "authorizationList.json");
    }

    public static void writeFile(byte[] bytes, File file) {
        // FileOutputStream truncates an existing file, so each write replaces the whole stored
        // copy.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
        }
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static String readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the length at this moment, and the string is bounded by read
        // rather than bytes.length. A file that shrank before reading yields only the bytes
        // actually read.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full or the stream ends.
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "read " + file, e);
            return null;
        }
    }

    private static File getDir() {
        File dir = new File(TrinityManage.getInstance().getContext().getFilesDir(), "auth");
        // Called on every lookup so the directory exists before any write. Its result is ignored
        // because it is false when the directory already exists.
        dir.mkdirs();
        return dir;
    }
}
