/*
 * Finds the router config file under the app's private files dir and reads or writes whole files
 * as bytes or UTF-8 text.
 */
package com.lanrovan.android.neutron.utils;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stored router config, {@code <files>/neutron/router.json}.
 */
public class FileUtils {

    public static File getRouterFile() {
        return new File(new File(SDKManager.getInstance().getContext().getFilesDir(), "neutron"), "router.json");
    }

    public static void write(byte[] data, File file) throws IOException {
        File dir = file.getParentFile();
        // Missing parent directories are made first; a directory that cannot be made shows up as
        // the stream's IOException.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Reads until read returns zero or less, and closes the stream even when reading fails, so the
     * caller hands over ownership of it.
     */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static String read(File file) throws IOException {
        return read(new FileInputStream(file));
    }
}
