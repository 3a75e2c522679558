/*
 * Serialises one WacUserInfo to a single msgpack file under the app's files directory and reads it
 * back, using a template registered once in the constructor. Both methods are synchronized on the
 * singleton, so a save and a load through this store never overlap. I/O and msgpack errors are
 * logged and swallowed: save gives up and load answers null.
 */
package com.lanrovan.android.loginregistersdk;

import android.content.Context;
import android.util.Log;

import org.msgpack.MessagePack;
import org.msgpack.template.Template;
import org.msgpack.template.TemplateRegistry;
import org.msgpack.template.builder.ReflectionTemplateBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps the one WacUserInfo in a msgpack file in the app's files directory.
 */
public final class WacUserInfoStore {

    private static final String TAG = "WacUserInfoStore";
    private static final String FILE_NAME = "lr_user_info.msgpack";

    private static final WacUserInfoStore instance = new WacUserInfoStore();

    private final MessagePack messagePack = new MessagePack();

    public static WacUserInfoStore getInstance() {
        return instance;
    }

    private WacUserInfoStore() {
        // Templates by reflection, as msgpack builds them on Android (no classes generated at run
        // time).
        Template<WacUserInfo> template = new ReflectionTemplateBuilder(new TemplateRegistry(null))
                .buildTemplate(WacUserInfo.class);
        messagePack.register(WacUserInfo.class, template);
    }

    /**
     * Null while the SDK has no context, which turns save into a no-op and load into null.
     */
    private File getFile() {
        Context context = LrApplication.getContext();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    public synchronized void save(WacUserInfo info) {
        File file = getFile();
        if (file == null) {
            return;
        }
        // Each save truncates and rewrites the whole file, so only the latest info is kept.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(messagePack.write(info));
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
        }
    }

    public synchronized WacUserInfo load() {
        File file = getFile();
        // Null here means nothing was saved yet or there is no context; a corrupt or unreadable
        // file also ends in null below.
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return messagePack.read(in, WacUserInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "load failed", e);
            return null;
        }
    }
}
