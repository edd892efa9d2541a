/*
 * Stand-in for the smartcamera library's document scanner (SmartScanner; it sits beside the app's
 * RyUtil in com.talritix.demo.mylibrary, but SmartCameraView hands it out): the edge-detection
 * settings, read again by reloadParams, and whether detection is drawn over the preview. With no
 * camera frames here, nothing is detected.
 */
package com.talritix.demo.mylibrary;

public class SmartScanner {
    public static boolean DEBUG;
    public static int cannyThreshold1;
    public static int cannyThreshold2;
    public static int houghLinesThreshold;
    public static int houghLinesMinLineLength;
    public static int houghLinesMaxLineGap;
    public static int gaussianBlurRadius;
    public static float detectionRatio;
    public static float checkMinLengthRatio;
    public static int maxSize;
    public static float angleThreshold;

    private static int[] intParams;
    private static float[] floatParams;

    private boolean preview;

    /** Takes the static settings as the ones the detection uses from now on. */
    public static void reloadParams() {
        intParams = new int[]{cannyThreshold1, cannyThreshold2, houghLinesThreshold, houghLinesMinLineLength,
                houghLinesMaxLineGap, gaussianBlurRadius, maxSize};
        floatParams = new float[]{detectionRatio, checkMinLengthRatio, angleThreshold};
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }
}
