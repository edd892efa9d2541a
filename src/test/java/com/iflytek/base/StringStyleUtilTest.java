package com.iflytek.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice enrolment screen shows each number password as its hint through these rules. */
@RunWith(RobolectricTestRunner.class)
public class StringStyleUtilTest {

    @Test
    public void passwordHintSplitsAfterTheFourthDigit() {
        assertEquals("1234  5678", StringStyleUtil.getStyledPwdHint("12345678"));
        assertEquals("abc1d", StringStyleUtil.upperStrToLowerStr("AbC1d"));
        assertEquals("", StringUtil.removeNull(null));
    }
}
