/*
 * Streams the response body into destFileDir/destFileName, creating the directory if needed, and
 * posts progress to the main thread after every chunk.
 */
package com.iflytek.iflyapp.okhttputil.callback;

import android.os.Handler;

import com.iflytek.iflyapp.okhttputil.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 应答体存为 destFileDir/destFileName，下载进度在主线程回报
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream overwrites an existing file with the same name.
        File file = new File(dir, destFileName);
        // contentLength is -1 when the size is unknown, and progress then stays at 0.
        final long total = response.body().contentLength();
        Handler main = OkHttpUtils.getInstance().getMainHandler();
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            // Reads in 8 KB chunks, so a 1 MB body posts about 128 progress updates.
            byte[] buffer = new byte[8192];
            long sum = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sum += n;
                // For example, 4096 of 8192 bytes gives 0.5. The value is copied into a final
                // local so each posted lambda reports its own chunk.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                main.post(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
