/*
 * Stand-in for the QQ Open SDK (com.tencent.connect), which Maven Central does not serve: the
 * token type this app passes along. With no signed-in user it holds nothing.
 */
package com.tencent.connect.auth;

public class QQToken {
}
