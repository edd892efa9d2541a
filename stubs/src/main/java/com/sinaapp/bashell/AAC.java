/*
 * Stand-in for the bashell AAC recorder (com.sinaapp.bashell), which no registry serves: records
 * mono 16-bit audio from the microphone (AudioRecord) into the given file on its own thread and
 * keeps the volume of the latest buffer. There is no AAC encoder here, so the file holds the raw
 * PCM samples.
 */
package com.sinaapp.bashell;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class AAC {
    private static final String TAG = "AAC";

    private final String path;
    private int sampleRate = 44100;
    private volatile boolean recording;
    private volatile double volume;
    private Thread thread;

    public AAC(String path) {
        this.path = path;
    }

    public void sampleRateInHz(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void start() {
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileOutputStream out = new FileOutputStream(path)) {
                    record.startRecording();
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            volume = volumeOf(buffer, n);
                        }
                    }
                } catch (IOException | IllegalStateException e) {
                    Log.e(TAG, "recording to " + path + " failed", e);
                } finally {
                    recording = false;
                    try {
                        record.stop();
                    } catch (IllegalStateException ignored) {
                        // never started
                    }
                    record.release();
                }
            }
        }, "AAC-recorder");
        thread.start();
    }

    /** The loudness of the latest buffer in decibels (0 for silence). */
    public double getVolume() {
        return volume;
    }

    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    static double volumeOf(byte[] pcm, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        return 10 * Math.log10(sum / samples);
    }
}
