/*
 * Maintains a root directory that holds one subdirectory per day, named with the yyyy-MM-dd
 * pattern, and inside each day numbered files such as 1.log and 2.log. a() finds or creates
 * today's directory and picks the file to write. b() removes day directories older than k().
 * Settings come from the constructor through setters. Buffer size and flush interval are only
 * stored here and returned.
 */
package com.tencent.a.a;

import com.tencent.a.c.a;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class h {


    private static SimpleDateFormat a_3 = com.tencent.a.c.b.a("yyyy-MM-dd");
    private static FileFilter b_3 = new i();
    private String c = "Tracer.File";
    private int d = Integer.MAX_VALUE;

    private int e = Integer.MAX_VALUE;
    private int f = 4 * 1024;
    private long g = 10 * 1000;

    private File h;
    private int i = 10;
    private String j = ".log";
    /**
     * The default of Long.MAX_VALUE means no elapsed time can exceed it, so b() removes nothing
     * until a smaller age is set.
     */
    private long k = Long.MAX_VALUE;
    private FileFilter l = new j(this);
    private Comparator<? super File> m = new k(this);

    /**
     * Turns a day directory name into epoch milliseconds. A name that does not fit the pattern
     * gives -1, which makes its age in b() about the current epoch time, so it counts as expired
     * for any realistic k.
     */
    public static long a(File file) {
        try {
            Date date = a_3.parse(file.getName());
            return date.getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Argument order differs from setter naming: maxFiles goes to e() and maxSize goes to d().
     */
    public h(File dir, int maxFiles, int maxSize, int bufferSize, String tag,
             long flushIntervalMillis, int keepDays, String fileSuffix, long
                     maxAgeMillis) {
        c(dir);
        b(maxFiles);
        a(maxSize);
        c(bufferSize);
        a(tag);
        b(flushIntervalMillis);
        d(keepDays);
        b(fileSuffix);
        c(maxAgeMillis);
    }


    public File a() {
        return d(System.currentTimeMillis());
    }

    private File d(long time) {
        return e(a(time));
    }

    public File a(long time) {

        // mkdirs runs on every call so the returned day directory exists before a file is opened
        // in it.
        File dir = new File(h(), a_3.format (time));
        dir.mkdirs();
        return dir;
    }

    // Returns the newest log file in dir, starting a new numbered file once it grows past d()
    // and deleting the oldest files beyond e().
    private File e(File dir) {
        File[] files = b(dir);
        if (files == null || files.length == 0)
            return new File(dir, "1" + j());

        a(files);

        File selected = files[files.length - 1];
        // For example, with e() = 10 and 12 files, the first 2 in sorted order are deleted. A
        // negative value skips the loop.
        int filesToDelete = files.length - e();
        if ((int) selected.length() > d()) {
            // If the newest is 3.log, the next is 4.log. An unparseable name gives -1, which
            // yields 0.log.
            int count = f(selected) + 1;
            selected = new File(dir, count + j());
            // The new file takes one slot, so one more old file is removed.
            ++filesToDelete;
        }

        for (int index = 0; index < filesToDelete; ++index) {
            files[index].delete();
        }

        return selected;
    }

    public File[] b(File dir) {
        return dir.listFiles(l);
    }

    // Deletes date directories older than k().
    public void b() {
        if (h() == null)
            return;

        File[] files = h().listFiles(b_3);
        if (files == null)
            return;

        for (File dir : files) {
            long time = a(dir);
            if (System.currentTimeMillis() - time > k()) {
                a.a(dir);
            }
        }
    }

    public File[] a(File[] files) {
        // Sorts in place with m and returns the same array.
        Arrays.sort(files, m);
        return files;
    }

    static int f(File file) {
        try {
            String name = file.getName();
            // Reads the digits before the first dot, so 12.log gives 12. A name without a dot
            // throws and gives -1.
            return Integer.parseInt(name.substring(0, name.indexOf('.')));
        } catch (Exception e) {
            return -1;
        }
    }

    public String c() {
        return c;
    }

    public void a(String tag) {
        this.c = tag;
    }

    public int d() {
        return d;
    }

    public void a(int maxSize) {
        this.d = maxSize;
    }

    public int e() {
        return e;
    }

    public void b(int maxFiles) {
        this.e = maxFiles;
    }

    public int f() {
        return f;
    }

    public void c(int bufferSize) {
        this.f = bufferSize;
    }

    public long g() {
        return g;
    }

    public void b(long flushIntervalMillis) {
        this.g = flushIntervalMillis;
    }

    public File h() {
        return h;
    }

    public void c(File dir) {
        this.h = dir;
    }

    public int i() {
        return i;
    }

    public void d(int keepDays) {
        this.i = keepDays;
    }

    public String j() {
        return j;
    }

    public void b(String fileSuffix) {
        this.j = fileSuffix;
    }

    public long k() {
        return k;
    }

    public void c(long maxAgeMillis) {
        this.k = maxAgeMillis;
    }
}
