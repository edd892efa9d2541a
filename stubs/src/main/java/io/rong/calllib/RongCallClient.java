// Stand-in for the chat SDK's audio/video call client (io.rong.calllib.RongCallClient), written
// from its callers. There is no call engine in this process: a session exists only while a call
// is held (from startCall, by the call screen stand-in), and hanging up ends it.
package io.rong.calllib;

import java.util.List;
import java.util.UUID;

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

    /** Calls the users (mediaType 1 audio, 2 video); no media flows. */
    public RongCallSession startCall(List<String> userIds, int mediaType) {
        callSession = new RongCallSession(UUID.randomUUID().toString());
        return callSession;
    }

    public void hangUpCall(String callId) {
        if (callSession != null && callSession.getCallId().equals(callId)) {
            callSession = null;
        }
    }
}
