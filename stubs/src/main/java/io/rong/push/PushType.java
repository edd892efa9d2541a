// Stands in for the chat SDK's library (io.rong.push.PushType): the channel a push came through.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI
}
