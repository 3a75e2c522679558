/*
 * Serializable credentials for one share channel, so they can travel as Intent extras, as
 * ShareController passes them.
 */
package com.soltabex.share;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;

import java.io.Serializable;

@Public
public interface IAuthInfo extends Serializable {

    AuthType getAuthType();

    String getToken();

    String getOpenId();

    String getUserId();
}
