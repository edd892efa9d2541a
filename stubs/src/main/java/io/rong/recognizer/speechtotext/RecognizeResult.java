// Stand-in for the chat SDK's speech-to-text plugin result callback
// (io.rong.recognizer.speechtotext.RecognizeResult), written from its callers.
package io.rong.recognizer.speechtotext;

public abstract class RecognizeResult {

    public abstract void onResult(ResultData resultData);

    public static class ResultData {
        private final boolean error;
        private final String data;
        private final boolean last;

        public ResultData(boolean error, String data, boolean last) {
            this.error = error;
            this.data = data;
            this.last = last;
        }

        public boolean isError() {
            return error;
        }

        public String getData() {
            return data;
        }

        public boolean isLast() {
            return last;
        }
    }
}
