/*
 * Defines a login listener and a Neutron callback that turns a route reply into a success flag for
 * that listener.
 */
package com.lanrovan.fund;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;

public class LoginRegisterManager {

    public interface OnLoginListener {
        void onLoginResult(boolean loginSuccess);
    }

    static final class LoginReplyCallback implements INeutronCallBack {
        /**
         * Assigned by the caller; while it is null, replies are ignored.
         */
        LoginRegisterManager.OnLoginListener listener;

        @Override
        public void onDone(String s) {
            if (this.listener != null) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(s).getAsJsonObject();
                String status = jsonObject.get("status").getAsString();
                // Only the exact status "success" counts; any other value reports false.
                boolean isSuccess = "success".equals(status);
                this.listener.onLoginResult(isSuccess);
            }

        }

        @Override
        public void onError(NeutronError neutronError) {
            // A route error reports false, the same as a failed status.
            if (this.listener != null) {
                this.listener.onLoginResult(false);
            }

        }
    }

}
