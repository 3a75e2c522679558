package com.lanrovan.android.auth.data;

/**
 * Authorization of the data a page shows: whether the page's data needs authorization at all,
 * whether it belongs to another subject than the page that opened it, and the user's status for
 * its subject.
 */
public class AuthData {

    public boolean outOfScope;
    public boolean enabled;
    public int status;
}
