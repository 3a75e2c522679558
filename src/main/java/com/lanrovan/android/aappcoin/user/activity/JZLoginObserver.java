/*
 * Holds one name string, set only in the constructor and read back through getName.
 */
package com.lanrovan.android.aappcoin.user.activity;

public class JZLoginObserver {
    private String name;

    public JZLoginObserver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
