/*
 * Gson-mapped start page manifest holding the splash content, the tab list and a tip banner.
 */
package com.lanrovan.android.aappcoin.data.entity.StartPage;

import com.google.gson.annotations.SerializedName;
import com.lanrovan.android.aappcoin.data.entity.BaseEntity;

import java.util.ArrayList;

public class Manifest extends BaseEntity {
    @SerializedName("splash")
    private SplashContent splash;
    @SerializedName("tabs")
    private ArrayList<Tab> tabs;
    @SerializedName("tips")
    private Tips tips;

    public SplashContent getSplash() {
        return splash;
    }

    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    public Tips getTips() {
        return tips;
    }

    /**
     * Valid only when the tabs list is present and holds exactly four tabs; a missing list, or a
     * list of three or five tabs, gives false.
     */
    public boolean isValidate() {
        if (getTabs() == null) {
            return false;
        }
        return getTabs().size() == 4;
    }
}
