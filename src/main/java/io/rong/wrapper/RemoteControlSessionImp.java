package io.rong.wrapper;

/**
 * The live session the manager keeps and changes as the session runs; listeners and screens only
 * ever get RongRemoteControlSession copies of it.
 */
class RemoteControlSessionImp extends RongRemoteControlSession {
}
