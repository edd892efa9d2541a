package com.iflytek.compatible.pointevent;

import com.iflytek.idata.IFlyCollector;

/**
 * The usage event of a screen being opened (and of what it showed); the object id says which.
 */
public class ActivityOnCreateEvent extends IFlyCollector.EventInfo {
    public static final String EVENT_ID = "ActivityOnCreate";

    public ActivityOnCreateEvent() {
        super(EVENT_ID);
    }
}
