package cn.rongcloud.rce.kit.ui.widget;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.lib.LibSession;
import stubserver.StubServer;

/**
 * With the server's watermark switch on, the screens that the first commit marks show the signed-in
 * user's name faintly tiled behind their content, drawn on a phone's window (1080x1920), their
 * layout kept and their text readable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkTest {

    /**
     * 张三, from the start: 通讯录, 我的部门's members, 周九's profile (its rows at their usual heights)
     * and, from its 发消息, the chat with him, where a message is sent; then the search center from
     * 通讯录, its results, and the keyword in its history when it is opened again.
     */
    @Test
    public void theUsersNameStandsBehindTheContactsAColleaguesProfileHisChatAndTheSearch() throws Exception {
        StubServer server = KitLogin.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            WaterMark mark = new WaterMark.Builder(main).setContent("张三").build();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "我的部门") != null);
            assertOnWaterMark(screen, findText(screen, "我的部门"), mark);

            fingerTap(main, findText(screen, "我的部门"));
            OrganizationMemberActivity department = next(main);
            View members = department.getWindow().getDecorView();
            waitUntil(() -> findText(members, "周九") != null);
            assertOnWaterMark(members, findText(members, "周九"), mark);

            fingerTap(department, findText(members, "周九"));
            // a list row takes the tap once its pressed state has shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            UserDetailActivity page = next(department);
            View profile = page.getWindow().getDecorView();
            waitUntil(() -> findText(profile, "cbzhao@corp.example") != null);
            assertOnWaterMark(profile, findText(profile, "示例信息科技有限公司"), mark);
            for (String detail : new String[]{"13800002001", "研发部", "cbzhao@corp.example", "王五"}) {
                View row = assertOnWaterMark(profile, findText(profile, detail), mark);
                assertTrue(detail + "'s row is " + row.getHeight() + " px tall", row.getHeight() < mark.getBitmapDrawable().getBitmap().getHeight() / 2);
            }

            fingerTap(page, findText(profile, "发消息"));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            View conversation = chat.getWindow().getDecorView();
            LibSession.settle();
            EditText input = chat.findViewById(R.id.rc_edit_text);
            fingerTap(chat, onScreen(input));
            input.setText("周报已发");
            findText(conversation, "");
            fingerTap(chat, onScreen(chat.findViewById(R.id.rc_send_toggle)));
            waitUntil(() -> findText(conversation, "周报已发") != null);
            assertOnWaterMark(conversation, findText(conversation, "周报已发"), new WaterMark.Builder(main).setContent("张三")
                    .setContentColor(main.getResources().getColor(R.color.rce_conversation_water_mark_content))
                    .setBackGroudColor(main.getResources().getColor(R.color.rce_conversation_water_mark_bg)).build());

            fingerTap(main, findText(screen, main.getString(R.string.rce_search)));
            SearchCenterActivity search = next(main);
            View center = search.getWindow().getDecorView();
            assertOnWaterMark(center, findText(center, main.getString(R.string.rce_search_category_contact)), mark);
            ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("王五");
            waitUntil(() -> findText(search.findViewById(R.id.rce_search_result_list), "王五") != null);
            fingerTap(search, onScreen(search.findViewById(R.id.iv_back)));
            assertTrue(search.isFinishing());

            fingerTap(main, findText(screen, main.getString(R.string.rce_search)));
            SearchCenterActivity again = next(main);
            View history = again.getWindow().getDecorView();
            waitUntil(() -> findText(history, "王五") != null);
            assertOnWaterMark(history, findText(history, "王五"), mark);
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * Drawn on the phone's window, the content stands on the watermark: the nearest of its parents
     * with a picture for background has the tile that carries the name, spread over its whole place.
     * The name shows faintly; where that place is a tile tall or more, it shows in both its halves;
     * and each text standing on it reads at 4.5:1 on the name's strokes. The watermarked view.
     */
    public static View assertOnWaterMark(View window, View content, WaterMark expected) {
        findText(window, "");
        View marked = content;
        while (!(marked.getBackground() instanceof BitmapDrawable)) {
            assertTrue(content + " stands on no watermark", marked.getParent() instanceof View);
            marked = (View) marked.getParent();
        }
        BitmapDrawable background = (BitmapDrawable) marked.getBackground();
        Bitmap tile = expected.getBitmapDrawable().getBitmap();
        assertTrue("the tile carries the name", background.getBitmap().sameAs(tile));
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        assertEquals(new Rect(0, 0, marked.getWidth(), marked.getHeight()), background.getBounds());
        int plain = tile.getPixel(0, 0);
        int name = plain;
        for (int y = 0; y < tile.getHeight(); y++) {
            for (int x = 0; x < tile.getWidth(); x++) {
                if (ColorUtils.calculateLuminance(tile.getPixel(x, y)) < ColorUtils.calculateLuminance(name)) {
                    name = tile.getPixel(x, y);
                }
            }
        }
        double faint = ColorUtils.calculateContrast(name, plain);
        assertTrue("the name shows faintly: " + faint, faint > 1.05 && faint < 1.2);

        Rect place = place(onScreen(marked));
        if (place.height() >= tile.getHeight()) {
            int[] halves = new int[2];
            for (int y = place.top; y < place.bottom; y++) {
                for (int x = place.left; x < place.right; x++) {
                    halves[y < place.centerY() ? 0 : 1] += drawn.getPixel(x, y) == name ? 1 : 0;
                }
            }
            assertTrue("the name shows in " + place + ": " + halves[0] + ", " + halves[1], halves[0] > 0 && halves[1] > 0);
        }
        readsOn(marked, name);
        return marked;
    }

    /** Each text under the view that nothing drawn stands between reads at 4.5:1 on the colour. */
    private static void readsOn(View view, int colour) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || drawsBackground(child)) {
                continue;
            }
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                double contrast = ColorUtils.calculateContrast(((TextView) child).getCurrentTextColor(), colour);
                assertTrue(((TextView) child).getText() + " reads on the watermark: " + contrast, contrast >= 4.5);
            }
            readsOn(child, colour);
        }
    }

    /** Whether the view's background, as it stands, draws anything. */
    private static boolean drawsBackground(View view) {
        Drawable background = view.getBackground();
        if (background == null) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(background.getBounds());
        background.setBounds(0, 0, 8, 8);
        background.getCurrent().draw(new Canvas(drawn));
        background.setBounds(bounds);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (Color.alpha(drawn.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
