/*
 * Singleton whose doOnApplication queues ImageInfoJob with an empty Intent.
 */
package com.iflytek;

import android.content.Context;
import android.content.Intent;

import com.iflytek.login.job.ImageInfoJob;

/**
 * 应用启动时的任务：取欢迎页广告图，供下次启动时欢迎页显示。
 */
public class InitTask {

    /**
     * The holder's INSTANCE is created on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static class Holder {
        private static final InitTask INSTANCE = new InitTask();
    }

    public static InitTask getInstance() {
        return Holder.INSTANCE;
    }

    private InitTask() {
    }

    public void doOnApplication(Context context) {
        ImageInfoJob.enqueueWork(context, new Intent());
    }
}
