/*
 * Keeps one process-wide tab index, starting at 0, that the home screen reads on resume and after
 * a cancelled login.
 */
package com.lanrovan.android.aappcoin.view.ui.home;

public class IndexManager {

    private static volatile IndexManager instance;

    private int index = 0;

    public static IndexManager getInstance() {
        // The volatile field and the second null check inside the lock make concurrent first calls
        // create only one instance.
        if (instance == null) {
            synchronized (IndexManager.class) {
                if (instance == null) {
                    instance = new IndexManager();
                }
            }
        }
        return instance;
    }

    public void setIndex(int index) {
        // Any int is accepted, with no range check against the tab count.
        if (this.index != index) {
            this.index = index;
        }
    }

    public int getIndex() {
        return this.index;
    }

}
