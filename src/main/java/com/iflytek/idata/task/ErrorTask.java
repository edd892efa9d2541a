/*
 * Writes one ErrorEntity to the error cache when executed.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.entity.ErrorEntity;

/**
 * 异常入缓存
 */
public class ErrorTask implements Runnable {

    private Context context;
    private ErrorEntity entity;

    public ErrorTask(Context context, ErrorEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public void run() {
        CacheFiles.cacheErrorEvent(context, entity);
    }
}
