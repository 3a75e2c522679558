/*
 * Holds a SplashView given through setView, and an inner Subscriber that casts each emitted item
 * to StartPageEntity and asks the view to show itself; completion and errors are ignored.
 */
package com.lanrovan.android.aappcoin.presenter;

import com.lanrovan.android.aappcoin.data.entity.StartPageEntity;
import com.lanrovan.android.aappcoin.view.SplashView;

import rx.Subscriber;

public class SplashPresenter implements Presenter{

    private SplashView view;

    public void setView(SplashView view){
        this.view = view;
    }

    private class Observer extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            // Any item that is not a StartPageEntity throws ClassCastException here.
            handleStartPage((StartPageEntity)o);
        }

        public void handleStartPage(StartPageEntity entity) {
            view.show();
        }
    }

}
