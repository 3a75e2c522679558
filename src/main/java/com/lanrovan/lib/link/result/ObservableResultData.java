package com.lanrovan.lib.link.result;

import rx.Observable;

/**
 * The link's result arrives through an Observable.
 */
public class ObservableResultData extends ResultData {
    private final Observable observable;

    public ObservableResultData(Observable observable) {
        this.observable = observable;
    }
}
