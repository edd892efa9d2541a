// Stands in for the chat SDK's library (io.rong.imlib.stateMachine.StateMachine): a hierarchical state machine
// that handles its messages one by one on its own thread. A state that does not handle a message passes it
// to its parent; transitionTo takes effect after the current message, exiting states up to the common
// ancestor and entering down to the destination (the destination is exited and entered again when it is the
// current state or one of its ancestors).
package io.rong.imlib.stateMachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine {
    private final String name;
    private final Map<State, State> parents = new HashMap<>();
    private State initialState;
    private State currentState;
    private State destState;
    private Handler handler;

    protected StateMachine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addState(State state) {
        addState(state, null);
    }

    public void addState(State state, State parent) {
        parents.put(state, parent);
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    /** Starts the machine's thread and enters the initial state (its ancestors first). */
    public void start() {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                processMessage(msg);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (State state : pathFromRoot(initialState)) {
                    state.enter();
                }
                currentState = initialState;
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public void sendMessage(android.os.Message message) {
        handler.sendMessage(message);
    }

    public void transitionTo(State state) {
        destState = state;
    }

    private void processMessage(android.os.Message msg) {
        State state = currentState;
        while (state != null && !state.processMessage(msg)) {
            state = parents.get(state);
        }
        if (state == null) {
            Log.i(name, "unhandled message " + msg.what + " in " + (currentState == null ? null : currentState.getName()));
        }
        performTransitions();
    }

    private void performTransitions() {
        while (destState != null) {
            State dest = destState;
            destState = null;
            List<State> destPath = pathFromRoot(dest);
            State s = currentState;
            while (s != null && !destPath.contains(s)) {
                s.exit();
                s = parents.get(s);
            }
            int start = s == null ? 0 : destPath.indexOf(s) + 1;
            if (s == dest) {
                dest.exit();
                start = destPath.size() - 1;
            }
            currentState = dest;
            for (int i = start; i < destPath.size(); i++) {
                destPath.get(i).enter();
            }
        }
    }

    private List<State> pathFromRoot(State state) {
        List<State> path = new ArrayList<>();
        for (State s = state; s != null; s = parents.get(s)) {
            path.add(0, s);
        }
        return path;
    }

    protected Looper getLooper() {
        return handler.getLooper();
    }
}
