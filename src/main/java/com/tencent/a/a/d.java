/*
 * Keeps one lazily created shared instance and offers static shortcuts. Each shortcut fetches the
 * instance through f() and forwards a numeric level, a tag, a text and an optional throwable to
 * the inherited four-argument a. The instance method b() tears down the held c_2 and clears the
 * shared reference, so the next f() call builds a new instance.
 */
package com.tencent.a.a;

public class d extends c {

    public static d d = null;

    public static d f() {
        if (d == null) {
            synchronized (d.class) {
                // The check is repeated inside the lock so that two threads which both saw null
                // create only one instance.
                if (d == null) {
                    d = new d();
                }
            }
        }

        return d;
    }

    public static final void a(String tag, String text) {
        f().a(1, tag, text, null);
    }

    public static final void b(String tag, String text) {
        f().a(2, tag, text, null);
    }

    public static final void c(String tag, String text) {
        f().a(4, tag, text, null);
    }

    public static final void d(String tag, String text) {
        f().a(16, tag, text, null);
    }

    public static final void a(String tag, String text, Throwable throwable) {
        // Uses the same level, 16, as d(tag, text), but also carries the throwable.
        f().a(16, tag, text, throwable);
    }

    public d() {
        super();
        c_2 = new a_2(a_3);
    }

    /**
     * 释放
     */
    @Override
    public void b() {
        // This locks the same class monitor that f() uses to create the instance, so release and
        // creation are serialized under it.
        synchronized (d.class) {
            // The null check makes a second release call do nothing.
            if (c_2 != null) {
                c_2.a();
                c_2.b();
                c_2 = null;
                d = null;
            }
        }
    }
}
