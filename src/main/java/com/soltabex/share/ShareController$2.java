package com.soltabex.share;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.soltabex.share.model.NeutronShareResult;

import java.util.ArrayList;

import rx.Observable;

/**
 * Maps a routed share result to the listener. If routing fails, it falls back to the in-app
 * chooser with the same data.
 */
final class ShareController$2 implements INeutronCallBack {
   ShareListener listener;
   Activity activity;
   ShareData shareData;
   ArrayList authInfos;

   @Override
   public void onDone(String json) {
      // A null result counts as a cancel, not an error.
      if(json == null) {
         listener.onCancel();
      } else {
         NeutronShareResult shareResult = new Gson().fromJson(json, NeutronShareResult.class);
         if(TextUtils.equals(shareResult.getStatus(), "cancel")) {
            listener.onCancel();
         } else if(TextUtils.equals(shareResult.getStatus(), "success")) {
            listener.onSuccess(shareResult);
         } else {
            // Any other status becomes the onError message. An empty status gets a fixed message
            // instead.
            String message;
            if(TextUtils.isEmpty(shareResult.getStatus())) {
               message = "NeutronShareResult.status must not be null";
            } else {
               message = shareResult.getStatus();
            }

            listener.onError(message);
         }
      }

   }

   @Override
   public void onError(NeutronError error) {
      // A null return means a toast was shown and the listener hears nothing.
      Observable<AuthResult> observable = ShareController.authorizeAndShareAll(activity, shareData, authInfos);
      if(observable != null) {
         observable.b(new SubscribeToCallback(listener));
      }

   }
}
