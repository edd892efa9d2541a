/*
 * Records 16 kHz mono PCM on a background thread between start() and stop(), then writes it as a
 * WAV file and reports to the listener on the main thread. start() spawns the thread that runs
 * record(). stop() only clears the shared recording flag, which the read loop polls. writeWav()
 * frames the bytes with a RIFF header through the little-endian writers.
 */
package com.iflytek.home.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone between start() and stop(), writes it to
 * the path as a WAV file and tells the listener on the main thread (an empty path when nothing
 * could be written).
 */
public class PcmRecorder {

    private static final int SAMPLE_RATE = 16000;

    public interface OnSavedListener {
        void onSavedInMain(String path);
    }

    private final String path;
    private final OnSavedListener listener;
    /**
     * Bound to the main looper so onSavedInMain runs on the UI thread, whichever thread finished
     * recording.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    /**
     * The thread that owns the current recording; any other thread that sees a different value
     * here leaves its read loop.
     */
    private volatile Thread thread;

    public PcmRecorder(String path, OnSavedListener listener) {
        this.path = path;
        this.listener = listener;
    }

    /**
     * Does nothing while already recording; synchronized with record()'s finally block so the flag
     * and owning thread change together.
     */
    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        thread.start();
    }

    /**
     * Does not wait: the loop ends after its current read, and the file is written and reported
     * afterwards.
     */
    public void stop() {
        recording = false;
    }

    private void record() {
        // getMinBufferSize returns a negative error code for unsupported settings; the 2048-byte
        // floor keeps the size positive.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        String saved = "";
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (recording && thread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Zero or negative results (error codes) are skipped.
                if (read > 0) {
                    pcm.write(buffer, 0, read);
                }
            }
            audioRecord.stop();
            writeWav(pcm.toByteArray());
            // Reached only after the WAV was written; any exception leaves saved as the empty
            // string.
            saved = path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the owning thread clears the flag, so a superseded thread ending late cannot
            // stop a newer recording.
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    recording = false;
                }
            }
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        final String result = saved;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSavedInMain(result);
            }
        });
    }

    private void writeWav(byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // 16000 samples a second times 2 bytes per 16-bit mono sample is 32000 bytes a second.
        int byteRate = SAMPLE_RATE * 2;
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // Counts everything after this field: 4 bytes of WAVE, 24 of fmt chunk and 8 of data
            // header, plus samples; one second gives 36 + 32000 = 32036.
            writeInt(out, 36 + data.length);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            // fmt chunk: size 16, format 1 (PCM), 1 channel, sample rate, byte rate, block align
            // 2, 16 bits per sample.
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, byteRate);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, data.length);
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Little-endian, as WAV requires: 0x12345678 is written as 78 56 34 12.
     */
    private static void writeInt(FileOutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShort(FileOutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }
}
