/*
 * Robolectric test of removing a star contact in `ContactFragment`, shown in a bare
 * `FragmentActivity` via `newInstance(true, false)`. Two staff are starred through `UserTask`
 * before the fragment exists. One is then removed through the long-press dialog, and the star
 * header is folded and unfolded to check the remaining contact hides and returns exactly once.
 * `star` and `starred` turn `UserTask`'s callbacks into blocking calls: a one-element array is set
 * in the callback and polled with `waitUntil`. The stub server is stopped in `tearDown`.
 */
package cn.rongcloud.rce.kit.ui.contactx;

import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import stubserver.StubServer;

/** A star contact removed by long press leaves the other one folding and unfolding under the header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StarContactRemovalTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first direct child whose text starts with `shown`. If none matches, the
     * `AssertionError` message carries the whole list's text.
     */
    private static View row(RecyclerView list, String shown) {
        text(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(shown + " not in " + text(list));
    }

    private static void star(String id) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the `waitUntil` lambda
        // reads, since captured locals must be effectively final.
        boolean[] done = {false};
        UserTask.getInstance().addStarContact(id, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                done[0] = true;
            }
        });
        // Only the success callback sets the flag, so the wait ends only when the star has
        // actually been added.
        waitUntil(() -> done[0]);
    }

    /** How many star contacts the user's database holds. */
    private static int starred() throws Exception {
        List<?>[] got = {null};
        UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staff) {
                got[0] = staff;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0].size();
    }

    @Test
    public void theOtherStarContactStillFoldsAfterARemoval() throws Exception {
        server = KitLogin.start();
        // Starring waits until the second staff record is in the local database.
        waitUntil(() -> UserTask.getInstance().getStaffInfoFromDB("sk-u2") != null);
        star("sk-u1");
        star("sk-u2");
        // Both stars are in the database before the fragment is built, so its first load lists
        // both.
        waitUntil(() -> starred() == 2);
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        portal.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactFragment.newInstance(true, false)).commitNow();
        RecyclerView list = (RecyclerView) portal.findViewById(R.id.recyclerView);
        waitUntil(() -> text(list).contains("龚晓") && text(list).contains("陶然"));

        row(list, "龚晓").performLongClick();
        // Item 0 of the long-press dialog is taken as the removal choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> !text(list).contains("龚晓"));
        // The first header click folds the section; the second, below, unfolds it again.
        row(list, "星标联系人").performClick();
        waitUntil(() -> !text(list).contains("陶然"));
        row(list, "星标联系人").performClick();
        waitUntil(() -> text(list).contains("陶然"));
        // `split` with limit -1 keeps trailing empty strings, so `length - 1` counts occurrences.
        // For example, "x陶然y陶然" splits into 3 parts, which counts as 2. This catches a row that is
        // shown twice after unfolding.
        assertEquals(1, text(list).split("陶然", -1).length - 1);
    }
}
