package cn.rongcloud.rce.lib;

/**
 * Marker for the observer interfaces the tasks keep lists of.
 */
public interface ITaskObserver {
}
