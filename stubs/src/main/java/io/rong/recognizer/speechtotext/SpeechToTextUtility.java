// Stand-in for the chat SDK's speech-to-text plugin (io.rong.recognizer.speechtotext), written from
// its callers. No recognition engine runs in this process: every request ends with one error
// result, and destroy drops what is pending.
package io.rong.recognizer.speechtotext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechToTextUtility {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public SpeechToTextUtility(Context context) {
    }

    public void recognize(final String voiceUri, final RecognizeResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && result != null) {
                    result.onResult(new RecognizeResult.ResultData(true, null, true));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
