package cn.rongcloud.rce.kit.ui.contactx;

import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import stubserver.StubServer;

/** The contacts tab's 企业公众号 lists the directory's apps and its public services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PublicServiceListTest {

    @Test
    public void appsAndPublicServicesAreListed() throws Exception {
        StubServer server = KitLogin.start();
        try {
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
            RecyclerView portal = (RecyclerView) main.findViewById(R.id.recyclerView);
            waitUntil(() -> text(portal).contains("企业公众号"));
            View row = KitLogin.findText(portal, "企业公众号");
            while (row.getParent() != portal) {
                row = (View) row.getParent();
            }
            row.performClick();
            ListView services = (ListView) KitLogin.next(main).findViewById(R.id.rce_organization_member_list);
            waitUntil(() -> !text(services).isEmpty());
            assertEquals("差旅助手;报销助手;", text(services));
        } finally {
            server.stop();
        }
    }
}
