/*
 * Stand-in for the biometric cloud SDK's IdentityResult (com.iflytek.cloud): a JSON answer.
 */
package com.iflytek.cloud;

public class IdentityResult {
    private final String resultString;

    public IdentityResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }

    public int describeContents() {
        return 0;
    }
}
