// Stands in for the chat SDK's library (io.rong.imlib.model.HardwareResource): device resources a module may ask for.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO, AUDIO
    }
}
