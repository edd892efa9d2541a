package cn.rongcloud.rce.kit.ui.pin;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;

/**
 * Creating a group pin, the reply options are edited on their own screen: each is cut to 20
 * characters, and an empty one keeps the screen open until it is filled or deleted; 添加回复 adds
 * one at each tap, up to five; a thin line parts the rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinCustomReplyTest {

    static EditText reply(RecyclerView list, int index) {
        text(list);
        return (EditText) list.getChildAt(index).findViewById(R.id.rc_input_confirm_et);
    }

    @Test
    public void editedRepliesAreCutAndAllMustBeFilled() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}");
        // What the pin screen sends when no option was set yet (PinCreateActivity:673).
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PinCustomizeConfirmedsActivity.class);
        Activity replies = Robolectric.buildActivity(PinCustomizeConfirmedsActivity.class, edit).setup().get();
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.customizeConfirmeds_rv);
        reply(list, 0).setText("同意");
        reply(list, 1).setText("一二三四五六七八九十一二三四五六七八九十多出");
        View add = onScreen(findText(replies.getWindow().getDecorView(), "添加回复"));
        int gap = place(list.getChildAt(1)).top - place(list.getChildAt(0)).bottom;
        float dp = replies.getResources().getDisplayMetrics().density;
        assertTrue("a 1dp line between the rows, not " + gap + " px", gap > 0 && gap <= Math.round(dp));
        fingerTap(replies, add);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        TextView ok = (TextView) replies.findViewById(R.id.tv_custom_nav_option);
        ok.performClick();
        assertFalse("an empty reply keeps the screen open", replies.isFinishing());
        // 删除 at the empty reply's end, tapped where it shows, takes it out.
        findText(replies.getWindow().getDecorView(), "删除");
        fingerTap(replies, list.getChildAt(2).findViewById(R.id.tv_customizeCfm_delete));
        assertEquals(2, list.getAdapter().getItemCount());
        ok.performClick();

        ShadowActivity shadow = shadowOf(replies);
        assertEquals(Arrays.asList("同意", "一二三四五六七八九十一二三四五六七八九十"),
                shadow.getResultIntent().getStringArrayListExtra("customizeReplyList"));
        for (int count = 3; count <= 5; count++) {
            fingerTap(replies, onScreen(findText(replies.getWindow().getDecorView(), "添加回复")));
            int now = count;
            waitUntil(() -> list.getAdapter().getItemCount() == now);
        }
        assertFalse("at five replies the add row goes", add.isShown());
    }
}
