package cn.rongcloud.rce.kit.ui.searchx;

import java.util.ArrayDeque;
import java.util.Deque;

/** The modules a search screen has gone into (sub-searches), so back returns to the one before. */
public class BackStackManager {
    private final Deque<SearchableModule> stack = new ArrayDeque<>();

    public void push(SearchableModule module) {
        stack.push(module);
    }

    public SearchableModule pop() {
        return stack.poll();
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }
}
