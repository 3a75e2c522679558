package com.lanrovan.android.trinitymanage;

/**
 * The signed-in user that trinity requests are made for; empty values when nobody is signed in.
 */
public interface TrinityAccount {

    String getUserId();

    String getToken();
}
