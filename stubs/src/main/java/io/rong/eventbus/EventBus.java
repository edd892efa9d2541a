// Stands in for the chat SDK's library (io.rong.eventbus.EventBus): its event bus, which calls subscribers'
// public onEvent/onEventMainThread/onEventBackgroundThread/onEventAsync methods. The served
// de.greenrobot:eventbus 2.4.0 follows that convention and does the work.
package io.rong.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static volatile EventBus defaultInstance;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }
}
