package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Builds the pinyin columns names are searched by, and finds a keyword in a shown text.
 * A name is split into syllables: one per Chinese character (its first reading) and one per run of
 * letters or digits. The initial string is the first letter of each syllable ("张三" gives "zs").
 * The full string holds, for every syllable, '$' followed by that syllable and all after it, the
 * parts joined by '|' ("张三" gives "$zhangsan|$san"), so LIKE '%$san%' matches from any syllable
 * on, and removing the '|' leaves a sort key that starts with the whole name.
 */
public class SearchUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Loads the pinyin table ahead of the first search, so the first save does not pay for it.
     */
    public static void init(Context context) {
        syllables("\u4e2d");
    }

    private static List<String> syllables(String text) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyin = null;
            if (c >= '\u4e00' && c <= '\u9fa5') {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyin = null;
                }
            }
            if (pinyin != null && pinyin.length > 0) {
                if (word.length() > 0) {
                    result.add(word.toString());
                    word.setLength(0);
                }
                result.add(pinyin[0]);
            } else if (Character.isLetterOrDigit(c)) {
                word.append(Character.toLowerCase(c));
            } else if (word.length() > 0) {
                result.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            result.add(word.toString());
        }
        return result;
    }

    /**
     * The first letters of the syllables; "" for an empty or null text.
     */
    public static String initialSearchableString(String text) {
        StringBuilder builder = new StringBuilder();
        for (String syllable : syllables(text)) {
            builder.append(syllable.charAt(0));
        }
        return builder.toString();
    }

    /**
     * '$' and the syllables from each one to the end, joined by '|'; "" for an empty or null text.
     */
    public static String fullSearchableString(String text) {
        List<String> syllables = syllables(text);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < syllables.size(); i++) {
            if (i > 0) {
                builder.append('|');
            }
            builder.append('$');
            for (int j = i; j < syllables.size(); j++) {
                builder.append(syllables.get(j));
            }
        }
        return builder.toString();
    }

    /**
     * Where the keyword first occurs in the text, ignoring case; the end is the index of its last
     * character. Null when either is empty or the keyword does not occur.
     */
    public static Range rangeOfKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        int start = text.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return null;
        }
        return new Range(start, start + keyword.length() - 1);
    }

    public static class Range {
        private final int start;
        private final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
