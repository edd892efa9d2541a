// Stand-in for the chat SDK's call session (io.rong.calllib.RongCallSession), written from its
// callers.
package io.rong.calllib;

public class RongCallSession {
    private final String callId;

    public RongCallSession(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
