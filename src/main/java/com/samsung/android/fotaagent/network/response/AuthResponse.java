/*
 * Authentication response that carries a server challenge, which starts as an empty string rather
 * than null, plus the error code from the inherited message map.
 */
package com.samsung.android.fotaagent.network.response;

import com.samsung.android.fotaagent.network.request.FOTAError;

public class AuthResponse extends BaseResponse {
    private String challenge = "";

    public String getErrorCode() {
        return messages.get(FOTAError.Key.CODE);
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }
}
