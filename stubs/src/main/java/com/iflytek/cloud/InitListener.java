/*
 * Stand-in for the biometric cloud SDK's InitListener (com.iflytek.cloud): told when a verifier is
 * ready (code 0).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
