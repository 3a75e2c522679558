/*
 * Marker interface with no members; AuthBase implements it.
 */
package com.soltabex.share.auth;

public interface IAuth {


}
