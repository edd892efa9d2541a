// Stand-in for the chat SDK's audio/video call client (io.rong.calllib.RongCallClient), written
// from its callers. There is no call engine in this process: a session exists only while a call
// is held, and hanging up ends it.
package io.rong.calllib;

public class RongCallClient {

    private static final RongCallClient instance = new RongCallClient();

    private RongCallSession callSession;

    public static RongCallClient getInstance() {
        return instance;
    }

    /** The call in progress, or null. */
    public RongCallSession getCallSession() {
        return callSession;
    }

    public void hangUpCall(String callId) {
        if (callSession != null && callSession.getCallId().equals(callId)) {
            callSession = null;
        }
    }
}
