/*
 * Stand-in for the PatternLocker library's listener (com.github.ihsg.patternlocker), which no
 * registry serves: told when a drawing starts, grows, ends and is cleared.
 */
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {

    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    void onClear(PatternLockerView view);
}
