/*
 * A process-wide singleton: init creates it once, and getInstance returns it, or null before init
 * has run.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of the thumbnails the PIN screens show for picked pictures, by path, sized to
 * an eighth of the app's memory.
 */
public class PinAlbumBitmapCacheHelper {
    private static PinAlbumBitmapCacheHelper instance;
    private final LruCache<String, Bitmap> cache;

    private PinAlbumBitmapCacheHelper() {
        // The budget is in kilobytes: with a 256 MB heap, 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Same unit as the budget: a 100x100 ARGB_8888 bitmap is 40000 bytes and counts as
                // 39 KB.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized so that two first calls cannot create two caches.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PinAlbumBitmapCacheHelper();
        }
    }

    public static PinAlbumBitmapCacheHelper getInstance() {
        return instance;
    }

    public Bitmap getBitmap(String path) {
        return cache.get(path);
    }

    public void putBitmap(String path, Bitmap bitmap) {
        // A null path or bitmap is dropped without a word; LruCache.put would throw on either.
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    public void clearCache() {
        cache.evictAll();
    }
}
