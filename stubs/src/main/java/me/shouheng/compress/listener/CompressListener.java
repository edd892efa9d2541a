/*
 * Stand-in for the Compressor library's CompressListener (me.shouheng.compress.listener).
 */
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {

    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
