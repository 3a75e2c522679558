package com.soltabex.share.util;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the auth info of each channel, filled by ShareController.init.
 */
public class AuthInfoRegister {

    private static final AuthInfoRegister instance = new AuthInfoRegister();

    public final Map<AuthType, IAuthInfo> authInfoMap = new HashMap<>();

    public static AuthInfoRegister getInstance() {
        return instance;
    }

    private AuthInfoRegister() {
    }
}
