/*
 * Applies the rules for drawing an unlock pattern in two modes, which share the message, isOk and
 * isFinish fields that a caller reads after each call. Setting needs two equal drawings of at
 * least MIN_POINTS points: the first is kept in tmpPwd and the second must match it. A mismatch or
 * a short drawing clears tmpPwd, so setting restarts from the first drawing. Checking compares a
 * drawing with the saved gesture string and counts failures against maxTimes until the drawing
 * matches or no tries remain.
 */
package com.iflytek.gesture;

import java.util.List;

/**
 * 手势绘制的规则。设置：至少连 4 个点，画两次且一致才完成，结果为 getTmpPwd；
 * 校验：与保存的手势比较，错一次少一次机会，对了或次数用完即结束。
 */
public class PatternHelper {
    public static final int MIN_POINTS = 4;
    private static final String MSG_TOO_SHORT = "至少连接" + MIN_POINTS + "个点，请重新绘制";
    private static final String MSG_REDRAW = "请再次绘制解锁图案";
    private static final String MSG_NOT_SAME = "与上次绘制不一致，请重新绘制";
    private static final String MSG_SET_SUCCESS = "设置成功";
    private static final String MSG_CHECK_SUCCESS = "解锁成功";
    private static final String MSG_CHECK_ERROR = "密码错误，还可以再输入%d次";
    private static final String MSG_NO_TIMES = "密码错误，已没有剩余次数";

    private int maxTimes = GestureManager.MAX_CHECK_COUNT;
    private int times = 0;
    private String message = "";
    private String tmpPwd;
    private boolean isOk;
    private boolean isFinish;

    /**
     * 最多可校验的次数
     */
    public void setMax_times(int maxTimes) {
        this.maxTimes = maxTimes;
        // The failure count is reset as well, so a new maximum starts with every try available.
        this.times = 0;
    }

    public void validateForSetting(List<Integer> pattern) {
        isOk = false;
        isFinish = false;
        if (pattern == null || pattern.size() < MIN_POINTS) {
            // A short drawing also discards a pending first drawing, so the user starts again from
            // the first of the two.
            tmpPwd = null;
            message = MSG_TOO_SHORT;
            return;
        }
        String pwd = convert(pattern);
        if (tmpPwd == null) {
            tmpPwd = pwd;
            message = MSG_REDRAW;
            isOk = true;
        } else if (tmpPwd.equals(pwd)) {
            message = MSG_SET_SUCCESS;
            isOk = true;
            isFinish = true;
        } else {
            tmpPwd = null;
            message = MSG_NOT_SAME;
        }
    }

    public void validateForChecking(List<Integer> pattern) {
        String saved = GestureManager.getInstance().getGesturePasswordStr();
        // An empty saved string never matches, so with no gesture stored every try counts as a
        // failure.
        isOk = pattern != null && !saved.isEmpty() && saved.equals(convert(pattern));
        if (isOk) {
            message = MSG_CHECK_SUCCESS;
            isFinish = true;
        } else {
            times++;
            // Example: with maxTimes 5, the first failure reports 4 remaining, and the fifth
            // brings getRemainTimes to 0, which ends checking with MSG_NO_TIMES.
            isFinish = getRemainTimes() == 0;
            message = isFinish ? MSG_NO_TIMES : String.format(MSG_CHECK_ERROR, getRemainTimes());
        }
    }

    private static String convert(List<Integer> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Integer index : pattern) {
            // Indexes are appended with no separator, so [0, 1, 2, 5] becomes "0125".
            sb.append(index);
        }
        return sb.toString();
    }

    public int getRemainTimes() {
        // Clamped at zero, so failures after the last try still report 0 and keep isFinish true.
        return Math.max(maxTimes - times, 0);
    }

    public boolean isOk() {
        return isOk;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public String getMessage() {
        return message;
    }

    public String getReDrawMsg() {
        return MSG_REDRAW;
    }

    public String getCheckingSuccessMsg() {
        return MSG_CHECK_SUCCESS;
    }

    public String getTmpPwd() {
        return tmpPwd;
    }
}
