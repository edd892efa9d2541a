/*
 * Tests a group's PIN list and PIN detail screens. Each test goes through openThePinList: it
 * creates a group PIN through PinTask, waits for the create callback, and then opens the group
 * chat, its details and the PIN row. That path returns a running PIN list that already shows the
 * new PIN. The tests then exercise the list's filter, its row taps, links in the PIN text, and
 * scrolling of a long detail. Every screen opened is torn down at the end, so no list stays
 * subscribed to PIN events.
 */
package cn.rongcloud.rce.kit.ui.pin;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/** 张三 sent a PIN in 值班群 (gp-g1); the PIN row of the group's details lists it and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPinListTest {
    private StubServer server;
    /**
     * Written by the create callback in openThePinList and read by the tests to compare the PIN
     * that was opened.
     */
    private PinMessageInfo created;

    @Before
    public void setUp() throws Exception {
        server = KitLogin.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGroupsDetailsListItsPins() throws Exception {
        ActivityController<GroupPinActivity> opened = openThePinList("周六上午九点到机房");
        GroupPinActivity pins = opened.get();
        // The title's filter, by finger taps at its place and at its options': 我收到的 leaves out
        // 张三's own PIN, 我发出的 lists it again.
        View screen = pins.getWindow().getDecorView();
        // Each pass opens the filter menu again from the title, then picks one option. The first
        // pass hides the sender's own PIN and the second shows it again.
        for (String box : new String[]{"我收到的", "我发出的"}) {
            // Finds the view that shows the title's current text and taps it there, which opens
            // the filter popup.
            fingerTap(pins, findText(screen, ((TextView) pins.findViewById(R.id.tv_actionbar_option_pin)).getText().toString()));
            View menu = shadowOf(pins.getApplication()).getLatestPopupWindow().getContentView().getRootView();
            fingerTap(menu, findText(menu, box));
            // The PIN was sent by the logged-in user, so it is listed only under the sent-by-me
            // filter.
            boolean listed = box.equals("我发出的");
            // Waits until the title shows the chosen filter and the PIN's presence matches the
            // expected state.
            waitUntil(() -> findText(screen, box) != null && (findText(screen, "周六上午九点到机房") != null) == listed);
        }
        // A tap on its row, the first under the list's headers, opens that PIN.
        ListView list = pins.findViewById(R.id.pin_list);
        // Positions count the header views first, so the header count is the index of the first
        // PIN row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(created.getUid(), ((PinMessageInfo) shadowOf(pins).getNextStartedActivity()
                .getSerializableExtra("messageInfo")).getUid());
        // Closed, so that its list no longer hears PIN events in later tests.
        opened.pause().stop().destroy();
    }

    /** A link in a PIN's text opens in the in-app web view, from the PIN list and from the PIN's detail. */
    @Test
    public void aLinkInAPinOpensInTheWebViewFromTheListAndTheDetail() throws Exception {
        String url = "https://wiki.corp.example/t4/agenda";
        String content = "复盘议程见 " + url + " 请确认";
        ActivityController<GroupPinActivity> opened = openThePinList(content);
        GroupPinActivity pins = opened.get();
        tapTheLink((TextView) findText(pins.getWindow().getDecorView(), content));
        Intent web = shadowOf(pins).getNextStartedActivity();
        // Resolving the intent confirms that it targets the in-app web screen and not an outside
        // browser.
        assertEquals(RceWebActivity.class.getName(), pins.getPackageManager().resolveActivity(web, 0).activityInfo.name);
        assertEquals(url, web.getStringExtra("url"));

        ListView list = pins.findViewById(R.id.pin_list);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ActivityController<PinDetailActivity> detail = Robolectric.buildActivity(PinDetailActivity.class,
                shadowOf(pins).getNextStartedActivity()).setup();
        // The detail loads its content on its own, so the test waits for the text before tapping
        // the link in it.
        waitUntil(() -> findText(detail.get().getWindow().getDecorView(), content) != null);
        tapTheLink(detail.get().findViewById(R.id.tv_pin_detail_msg));
        assertEquals(url, shadowOf(detail.get()).getNextStartedActivity().getStringExtra("url"));
        detail.pause().stop().destroy();
        opened.pause().stop().destroy();
    }

    /** A long PIN's detail, taller than the phone's screen, scrolls under a finger's swipe. */
    @Test
    public void aLongPinsDetailScrolls() throws Exception {
        // A title plus 40 numbered lines, which makes the text taller than the screen qualifier
        // allows.
        StringBuilder content = new StringBuilder("机房值班安排");
        for (int i = 1; i <= 40; i++) {
            content.append("\n第").append(i).append("项");
        }
        ActivityController<GroupPinActivity> opened = openThePinList(content.toString());
        ListView list = opened.get().findViewById(R.id.pin_list);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ActivityController<PinDetailActivity> detail = Robolectric.buildActivity(PinDetailActivity.class,
                shadowOf(opened.get()).getNextStartedActivity()).setup();
        waitUntil(() -> ((TextView) detail.get().findViewById(R.id.tv_pin_detail_msg)).getText().length() > 0);
        View scroll = detail.get().findViewById(R.id.pin_scroll_detail);
        int[] at = new int[2];
        scroll.getLocationInWindow(at);
        float x = at[0] + scroll.getWidth() / 2f;
        // Starts three quarters of the way down the scroll view, which leaves room to drag upward.
        float y = at[1] + scroll.getHeight() * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        View window = detail.get().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px each, 20 ms apart, drag the finger 200 px up in total, and the up
        // event lands at y - 200. An upward drag scrolls the content down, so scrollY must become
        // positive.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, y - 200, 0));
        assertTrue("the detail scrolled", scroll.getScrollY() > 0);
        detail.pause().stop().destroy();
        opened.pause().stop().destroy();
    }

    /** 张三 sends the PIN in 值班群; the PIN row of the group's details opens its list, which shows it. */
    private ActivityController<GroupPinActivity> openThePinList(String content) throws Exception {
        PinMessageInfo draft = new PinMessageInfo();
        draft.setTitle("周末值班");
        draft.setContent(content);
        // A value of 1 marks the draft as a group PIN for the group uid and name set below.
        draft.setIs_group_pin(1);
        draft.setGroup_uid("gp-g1");
        draft.setGroup_name("值班群");
        draft.setConfirmeds(new ArrayList<>());
        // Cleared first so that the wait cannot pass on a PIN created by an earlier call.
        created = null;
        PinTask.getInstance().createGroupPin(draft, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created = result;
            }
        });
        waitUntil(() -> created != null);

        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, "gp-g1", "值班群");
        // The option button that opens the group's details is shown only after the chat has
        // loaded, so the test waits for it before clicking.
        waitUntil(() -> chat.findViewById(R.id.imgbtn_chat_option).isShown());
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity details = next(chat);
        // Clicks the view whose text is PIN, the details row that starts the group's PIN list.
        findText(details.getWindow().getDecorView(), "PIN").performClick();
        ActivityController<GroupPinActivity> opened = Robolectric.buildActivity(GroupPinActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        waitUntil(() -> findText(opened.get().getWindow().getDecorView(), content) != null);
        return opened;
    }

    /** A finger's tap on the middle of the first link that the text shows. */
    private static void tapTheLink(TextView text) {
        Spanned shown = (Spanned) text.getText();
        // Takes the first URLSpan, which needs the shown text to be spanned and to hold at least
        // one link.
        URLSpan link = shown.getSpans(0, shown.length(), URLSpan.class)[0];
        // The middle of the span, for example a span from 6 to 40 gives offset 23, so the tap
        // falls inside the link even at its edges.
        int offset = (shown.getSpanStart(link) + shown.getSpanEnd(link)) / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates start at the text area, so the total left and top padding are added
        // to get view coordinates.
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event 50 ms after the down event, at the same point, makes a short tap for the
        // text's link handling.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
