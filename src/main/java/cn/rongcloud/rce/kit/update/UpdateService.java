/*
 * Runs each download on its own thread started from onStartCommand, with the URL passed in the
 * start intent under EXTRA_URL. The thread streams the response body to update.apk in the app's
 * files directory and reports start, percent steps, success or error to the static listener. It
 * then launches the installer through a FileProvider URI and stops the service for that start id.
 */
package cn.rongcloud.rce.kit.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new version's package (Builder.create(url).build(context) starts it) into the
 * app's files, telling the progress listener as it goes; the package is then offered to the
 * system installer.
 */
public class UpdateService extends Service {
    static final String EXTRA_URL = "downloadUrl";
    /**
     * Static, so it is shared by all starts and outlives the service; it is read once per
     * download.
     */
    private static UpdateProgressListener progressListener;

    public static void setUpdateProgressListener(UpdateProgressListener listener) {
        progressListener = listener;
    }

    public static class Builder {
        private final String downloadUrl;

        private Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public static Builder create(String downloadUrl) {
            return new Builder(downloadUrl);
        }

        /**
         * Starting the service is all build does; it returns the builder itself.
         */
        public Builder build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, downloadUrl);
            context.startService(intent);
            return this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf with the id ends the service only if no later start has arrived, so a
                // second download keeps it running.
                stopSelf(startId);
            }
        }, "rce-update").start();
        // If the process is killed, the system does not restart the service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // Copied into a local so one download reports to the same listener throughout, even if
        // another listener is set meanwhile.
        UpdateProgressListener listener = progressListener;
        if (listener != null) {
            listener.start();
        }
        File target = new File(getFilesDir(), "update.apk");
        try {
            // A null or malformed URL makes the request builder throw, which the catch below turns
            // into error().
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) {
                    body.close();
                }
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            long done = 0;
            // Starting below any real percent makes the first chunk always report, even at 0.
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: 4,000,000 of 10,000,000 bytes gives 40. With an unknown length
                    // every chunk gives 0, so update(0) is reported once. Long math keeps done *
                    // 100 from overflowing.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && listener != null) {
                        listener.update(percent);
                    }
                    lastPercent = percent;
                }
            }
            if (listener != null) {
                listener.success();
            }
            // getUriForFile throws IllegalArgumentException when no provider matches this
            // authority or its paths do not cover the file, and that lands in the catch below.
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", target), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because a Service has no activity task of its own; the read grant
            // lets the installer open the file behind the URI.
            startActivity(install);
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            if (listener != null) {
                listener.error();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
