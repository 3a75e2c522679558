/*
 * A single shared holder for the picture screen's input. setData stores the full list, the
 * preselected list, the selection limit and a start index. hasData reports whether a list is held,
 * and clear resets everything to null and zero.
 */
package com.lanrovan.lib.imagepicker.model;

import java.util.ArrayList;

/**
 * Hands a list of pictures to the picture screen without an intent; the screen clears it once
 * read.
 */
public class PicModel {

    private static final PicModel INSTANCE = new PicModel();

    private ArrayList<String> allPics;
    private ArrayList<String> selectedPics;
    private int maxSelectNum;
    private int selectIndex;

    public static PicModel getInstance() {
        return INSTANCE;
    }

    public void setData(ArrayList<String> allPics, ArrayList<String> selectedPics, int maxSelectNum,
            int selectIndex) {
        // The lists are kept as given, not copied, so later changes by the caller show up here.
        this.allPics = allPics;
        this.selectedPics = selectedPics;
        this.maxSelectNum = maxSelectNum;
        this.selectIndex = selectIndex;
    }

    public boolean hasData() {
        return allPics != null;
    }

    public ArrayList<String> getAllPics() {
        return allPics;
    }

    public ArrayList<String> getSelectedPics() {
        return selectedPics;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void clear() {
        allPics = null;
        selectedPics = null;
        maxSelectNum = 0;
        selectIndex = 0;
    }
}
