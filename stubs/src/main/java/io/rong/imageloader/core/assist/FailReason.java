// Stand-in for the chat SDK's bundled image loader (io.rong.imageloader), written from its callers;
// the reason Universal Image Loader gives.
package io.rong.imageloader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {
    public FailReason(FailType type, Throwable cause) {
        super(type, cause);
    }
}
