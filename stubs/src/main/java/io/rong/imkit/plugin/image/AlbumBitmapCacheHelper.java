// Stand-in for the chat SDK UI kit's picture cache (io.rong.imkit.plugin.image.AlbumBitmapCacheHelper),
// written from its callers: decodes a file into a memory cache; a cached bitmap comes back at once,
// otherwise it is decoded in the background and handed to the callback on the main thread.
package io.rong.imkit.plugin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumBitmapCacheHelper {

    public interface ILoadImageCallback {
        void onLoadImageCallBack(Bitmap bitmap, String path, Object... objects);
    }

    private static final AlbumBitmapCacheHelper instance = new AlbumBitmapCacheHelper();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final List<String> showList = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AlbumBitmapCacheHelper getInstance() {
        return instance;
    }

    /** Marks a path as on screen; only such paths are decoded. */
    public void addPathToShowlist(String path) {
        synchronized (showList) {
            if (!showList.contains(path)) {
                showList.add(path);
            }
        }
    }

    /** width/height 0 decode at full size. */
    public Bitmap getBitmap(final String path, final int width, final int height, final ILoadImageCallback callback, final Object... objects) {
        final String key = path + "_" + width + "_" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (showList) {
                    if (!showList.contains(path)) {
                        return;
                    }
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (width > 0 && height > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int sample = 1;
                    while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadImageCallBack(bitmap, path, objects);
                        }
                    }
                });
            }
        });
        return null;
    }
}
