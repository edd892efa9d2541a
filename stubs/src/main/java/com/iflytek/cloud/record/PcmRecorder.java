/*
 * Stand-in for the biometric cloud SDK's PcmRecorder (com.iflytek.cloud.record): records mono
 * 16-bit PCM from the microphone on its own thread and hands each interval's buffer to the
 * listener.
 */
package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

public class PcmRecorder {

    public interface PcmRecordListener {
        void onRecordBuffer(byte[] data, int offset, int length);

        void onError(SpeechError error);

        void onRecordStarted(boolean success);

        void onRecordReleased();
    }

    private final int sampleRate;
    private final int intervalMs;
    private volatile boolean recording;
    private Thread thread;

    public PcmRecorder(int sampleRate, int intervalMs) {
        this.sampleRate = sampleRate;
        this.intervalMs = intervalMs;
    }

    public void startRecording(final PcmRecordListener listener) throws SpeechError {
        final int chunk = Math.max(2, sampleRate * 2 * intervalMs / 1000);
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), chunk * 4);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new SpeechError(SpeechError.ERROR_AUDIO_RECORD);
        }
        recording = true;
        listener.onRecordStarted(true);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[chunk];
                try {
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n < 0) {
                            listener.onError(new SpeechError(SpeechError.ERROR_AUDIO_RECORD));
                            break;
                        }
                        if (n > 0) {
                            listener.onRecordBuffer(buffer, 0, n);
                        }
                    }
                } finally {
                    recording = false;
                    record.stop();
                    record.release();
                    listener.onRecordReleased();
                }
            }
        }, "PcmRecorder");
        thread.start();
    }

    /** Stops the recording; release is accepted for the SDK's signature, the recorder is always released. */
    public void stopRecord(boolean release) {
        recording = false;
    }
}
