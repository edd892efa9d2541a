// Stand-in for the chat SDK UI kit's emoji renderer (io.rong.imkit.emoticon.AndroidEmoji), written
// from its callers. Emoji here are plain Unicode characters that the platform's emoji font draws,
// so a text needs no image spans: ensure leaves it as it is.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {

    /** The emoji the emoji tab offers, as Unicode code points. */
    static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F622, 0x1F62D, 0x1F631, 0x1F633,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F389, 0x1F339
    };

    public static Spannable ensure(Spannable spannable) {
        return spannable;
    }
}
