/*
 * Queues an event into the cache by mode. The constructor stamps the start time and bound user
 * when the task is created. run() adds the session id current at execution and dispatches to the
 * event cache or the template event store.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.TemplateEventStore;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.EventEntity;

/**
 * 事件入缓存：mode 0 直接记录，1 开始一个计时事件，2 结束同 id 的计时事件。
 * 时间与绑定的用户取自提交时刻。
 */
public class AddEventTask implements Runnable {

    private Context context;
    private EventEntity entity;
    private int mode;

    public AddEventTask(Context context, EventEntity entity, int mode) {
        this.context = context;
        this.entity = entity;
        this.mode = mode;
        // Set at construction, so a task that waits in a queue still carries its submission time.
        entity.startTp = System.currentTimeMillis();
        if (GlobalConfig.userIdEnabled && !TextUtils.isEmpty(GlobalConfig.userId)) {
            entity.uid = GlobalConfig.userId;
        }
    }

    @Override
    public void run() {
        // Taken at run time, unlike the time and user above.
        entity.sid = GlobalConfig.sessionId;
        // A mode other than 0, 1 or 2 does nothing beyond setting sid.
        switch (mode) {
            case 0:
                CacheFiles.cacheEvent(context, entity);
                break;
            case 1:
                TemplateEventStore.putTemplateEvent(entity);
                // The new timed event is flushed straight away so it is stored as well as held in
                // memory.
                TemplateEventStore.flushTemplateEvents(context);
                break;
            case 2:
                TemplateEventStore.endTemplateEvent(context, entity);
                break;
        }
    }
}
