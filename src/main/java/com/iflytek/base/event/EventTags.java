/*
 * Event types for EventBus. Each subclass of Event carries one value fixed when it is built and
 * adds no fields. Subscribers choose events by class and read the value with getEvent.
 */
package com.iflytek.base.event;

/**
 * EventBus 事件，每种事件携带一个值
 */
public class EventTags {

    /**
     * The type argument is erased at runtime, so a subscriber for one subclass receives every
     * payload type posted with that class.
     */
    public static class Event<T> {
        /**
         * Final, so the payload cannot change after the event is posted.
         */
        private final T event;

        public Event(T event) {
            this.event = event;
        }

        public T getEvent() {
            return event;
        }
    }

    /** 打开请假管理 */
    public static class GOTO_VACATION_MANAGE<T> extends Event<T> {
        public GOTO_VACATION_MANAGE(T event) {
            super(event);
        }
    }

    /** 位置上报 */
    public static class SENDLOCATION<T> extends Event<T> {
        public SENDLOCATION(T event) {
            super(event);
        }
    }

    /** 切到发现页 */
    public static class GOTO_DISCOVER_FRAGMENT<T> extends Event<T> {
        public GOTO_DISCOVER_FRAGMENT(T event) {
            super(event);
        }
    }

    /** 切到首页 */
    public static class GOTO_HOME_FRAGMENT<T> extends Event<T> {
        public GOTO_HOME_FRAGMENT(T event) {
            super(event);
        }
    }

    /** 扫码结果 */
    public static class SCAN_CODE<T> extends Event<T> {
        public SCAN_CODE(T event) {
            super(event);
        }
    }

    /** 重新加载网页 */
    public static class RELOAD_PAGE<T> extends Event<T> {
        public RELOAD_PAGE(T event) {
            super(event);
        }
    }
}
