package com.soltabex.share;

/**
 * Third-party channels for sharing and sign-in. ShareJsonData maps them to the channel codes 1 to 5.
 */
public enum AuthType {
    TYPE_WEIXIN,
    TYPE_WEIXIN_CIRCLE,
    TYPE_SINA_WEIBO,
    TYPE_QQ,
    TYPE_QQ_ZONE
}
