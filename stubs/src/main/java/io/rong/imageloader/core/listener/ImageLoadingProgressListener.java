// Stand-in for the chat SDK's bundled image loader (io.rong.imageloader), written from its callers.
package io.rong.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
