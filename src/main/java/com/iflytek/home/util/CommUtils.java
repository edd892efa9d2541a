package com.iflytek.home.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared helpers of the web screens: the pool their upload and recording threads run on.
 */
public class CommUtils {

    public static final ExecutorService threadPool = Executors.newCachedThreadPool();

    public CommUtils(Context context) {
    }
}
