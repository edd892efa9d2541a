/*
 * Holds one event's fields. The EventInfo constructor copies the id, extension, module id, object
 * id, duration and user map, and leaves type, start time, index, session id and user id at their
 * defaults for callers to set. The TYPE constants are values for type.
 */
package com.iflytek.idata.entity;

import com.iflytek.idata.IFlyCollector;

import java.util.Map;

public class EventEntity {
    public static final String TYPE_PAGE = "page";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_ACCOUNT = "account";
    public static final String TYPE_BIND_USER_ID = "user_login";
    public static final String TYPE_UNBIND_USER_ID = "user_logout";
    public String type;
    public String idString;
    public Map<String,String> udMap;

    public String extString;
    public String mid;
    public String oid;
    public long startTp;
    public long durationLong;

    public int index;

    public String sid;
    public String uid;

    public EventEntity(String idString) {
        this.idString = idString;
    }

    public EventEntity(IFlyCollector.EventInfo eventInfo) {
        this.idString = eventInfo.getEventId();
        this.extString=eventInfo.getExtension();
        this.mid=eventInfo.getModuleId();
        this.oid = eventInfo.getObjectId();
        this.durationLong = eventInfo.getDuration();
        this.udMap=eventInfo.getUdMap();
    }
}
