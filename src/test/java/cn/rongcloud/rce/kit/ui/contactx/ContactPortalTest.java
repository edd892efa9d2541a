/*
 * Tests of the contacts portal built on data stored in LocalDirectory: a sample organisation, one
 * friend (李四) and one star contact (ct-wang). setUp hosts ContactFragment in a bare
 * FragmentActivity and waits for the company name before each test. The organisation test opens
 * each level from the Intent the previous level started, checking the exact list at each step.
 * Each path ends by checking the Intent that opens UserDetailActivity with the chosen user's id.
 */
package cn.rongcloud.rce.kit.ui.contactx;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.ui.contactx.portal.FriendActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

/**
 * The contacts portal on the synced local data: the company's organisation opens level by level
 * down to a colleague's profile, the star contacts fold under their header, and the friends list;
 * each opens a profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPortalTest {
    /**
     * Returns the first direct child whose text starts with shown, so a row reading 研发部 (3) is
     * found by its leading text; if no row matches, the error lists the whole list's text.
     */
    private static View row(View list, String shown) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).startsWith(shown)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(shown + " not in " + text(list));
    }

    private static ListView open(Intent intent, String expected) throws Exception {
        // Checks that the Intent targets the organisation screen before building that screen from
        // it.
        assertEquals(OrganizationMemberActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(OrganizationMemberActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.rce_organization_member_list);
        // Needs an exact match, so the level must show exactly these rows and in this order.
        waitUntil(() -> text(list).equals(expected));
        return list;
    }

    private RecyclerView portalList;

    @Before
    public void setUp() throws Exception {
        LocalDirectory.sampleOrganisation();
        // 李四 is a friend both ways; the fixed create_dt and update_dt values are the ones these
        // records are stored with.
        LocalDirectory.friends("[{\"id\":\"ct-li\",\"name\":\"李四\",\"is_both_friend\":true,\"create_dt\":1,\"update_dt\":1}]");
        // ct-wang (王五) is the single star contact.
        LocalDirectory.starContacts("[{\"id\":\"ct-wang\",\"create_dt\":1,\"update_dt\":1}]");
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        portal.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactFragment.newInstance(true, false)).commitNow();
        portalList = (RecyclerView) portal.findViewById(R.id.recyclerView);
        // The company name shows once the portal has read the local data.
        waitUntil(() -> text(portalList).contains("示例科技"));
    }

    @Test
    public void theOrganisationOpensDownToAColleague() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        row(portalList, "组织架构").performClick();
        // The company's top level lists one department, 研发部, with a count of 3.
        ListView company = open(shadowOf(app).getNextStartedActivity(), "研发部 (3);");
        company.performItemClick(company.getChildAt(0), 0, 0);
        // Opening 研发部 lists the sub-group 测试组 (2) before the member 李四.
        ListView research = open(shadowOf(app).getNextStartedActivity(), "测试组 (2);李四;");
        research.performItemClick(research.getChildAt(0), 0, 0);
        ListView testing = open(shadowOf(app).getNextStartedActivity(), "张三;王五;");
        // Position 1 of 张三;王五; is 王五, so his id is what the profile Intent must carry.
        testing.performItemClick(testing.getChildAt(1), 1, 0);

        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ct-wang", profile.getStringExtra(Const.USER_ID));
    }

    @Test
    public void starContactsFoldUnderTheirHeaderAndOpenAProfile() throws Exception {
        // The star contacts are first shown expanded under their header; the first click folds
        // them and the second unfolds them.
        waitUntil(() -> text(portalList).contains("王五"));
        row(portalList, "星标联系人").performClick();
        waitUntil(() -> !text(portalList).contains("王五"));
        row(portalList, "星标联系人").performClick();
        waitUntil(() -> text(portalList).contains("王五"));

        row(portalList, "王五").performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ct-wang", profile.getStringExtra(Const.USER_ID));
    }

    @Test
    public void myFriendsAreListedAndOpenTheirProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        row(portalList, "我的好友").performClick();
        Intent friends = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(FriendActivity.class, friends).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitUntil(() -> text(list).equals("李四;"));

        row(list, "李四").performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("ct-li", profile.getStringExtra(Const.USER_ID));
        // A profile opened from the friends list also carries FROM_FRIEND set to true.
        assertTrue(profile.getBooleanExtra(Const.FROM_FRIEND, false));
    }
}
