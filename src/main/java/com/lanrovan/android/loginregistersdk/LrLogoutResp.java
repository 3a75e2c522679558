/*
 * Logout answer; it holds only the code and message every response parses.
 */
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.android.loginregistersdk.model.LrResponse;

public class LrLogoutResp extends LrResponse {
}
