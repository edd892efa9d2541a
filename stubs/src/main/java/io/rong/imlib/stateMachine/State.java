// Stands in for the chat SDK's library (io.rong.imlib.stateMachine.State): one state of a StateMachine.
package io.rong.imlib.stateMachine;

public class State {
    public void enter() {
    }

    public void exit() {
    }

    /** True when handled; false passes the message on to the parent state. */
    public boolean processMessage(android.os.Message message) {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
