/*
 * Shows a remote computer's screen and turns touches, a draggable on-screen mouse, the system
 * keyboard, custom keyboard panels and menu popups into input calls on a desktop JNI object.
 * onCreate reads the session from the intent, takes the JNI object out of a shared map, registers
 * this activity as its listener, and wires the desktop view, the mouse and two menu bars: a small
 * pop bar and a larger tool bar that fold into each other. Toolbar, option, guide, conversation
 * and keyboard-panel clicks go through one EventListener, which dispatches by view id or by which
 * popup sent them. Mode, keyboard-open state and mouse clickability are fields shared by these
 * listeners. onDestroy unregisters and cancels both the desktop and sound plugins.
 */
package io.rong.engine.oray;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.UIUtils;
import com.brivatia.sunlogin.view.RemoteDesktopView;

import io.rong.activity.BaseRemoteControlActivity;
import io.rong.engine.oray.remotedesktop.popup.ConversationPopup;
import io.rong.engine.oray.remotedesktop.popup.MotionPopup;
import io.rong.engine.oray.remotedesktop.popup.OperationXmlPopup;
import io.rong.engine.oray.remotedesktop.utils.SPUtils;
import io.rong.engine.oray.remotedesktop.view.CircleScroll;
import io.rong.engine.oray.remotedesktop.view.Mouse;
import io.rong.engine.oray.xmlview.KeyboardBaseView;
import io.rong.engine.oray.xmlview.KeyboardCtrlView;
import io.rong.engine.oray.xmlview.KeyboardFunView;
import io.rong.engine.oray.xmlview.OnPrepareViewDelegate;
import io.rong.engine.oray.xmlview.OnSubViewClickListener;
import io.rong.engine.oray.xmlview.OnSubViewTouchListener;
import io.rong.remotecontrol.R;
import io.rong.wrapper.RongRemoteControlClient;
import io.rong.wrapper.RongRemoteControlCommon;
import io.rong.wrapper.RongRemoteControlSession;

/**
 * Serves as the desktop JNI's desktop and connector listener and as the desktop view's single-tap
 * listener. initView registers these callbacks and onDestroy removes them.
 */
public class RemoteDesktopActivity extends BaseRemoteControlActivity
        implements JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopView.OnSingleTapListener {
    private static final String TAG = "RemoteDesktopUI";
    /**
     * Prefix of the per-session preference key that records whether the gesture guide has been
     * shown. onWindowFocusChanged appends the control id, so a control id of 42 gives the key
     * has_show_gesture_guide42.
     */
    public static final String HAS_SHOW_GESTURE_GUIDE = "has_show_gesture_guide";

    public static final String SOUND_ADDRESS = "sound_address";
    public static final String SOUND_SESSION = "sound_session";

    // operation popup
    private static final int FUNCTION_CONVERSATION = 0;
    /**
     * Ids 0 to 7 are switch labels for operation-popup rows in hideOperationFunction, not view
     * ids. They only need to be distinct within that switch.
     */
    private static final int FUNCTION_LOCK_SCREEN = 1;
    private static final int FUNCTION_CLOSE_MOUSE = 2;
    private static final int FUNCTION_SHOW_DESKTOP = 3;
    private static final int FUNCTION_LOCK_DESKTOP = 4;
    private static final int FUNCTION_RESTART = 5;
    private static final int FUNCTION_CLOSE_REMOTE_DESKTOP = 6;
    private static final int FUNCTION_GUIDE = 7;
    // menu tool
    private static final int FUNCTION_EXIT_CONTROL = 8;
    /**
     * Ids 8 to 11 select tool bar entries in hideMenuTool, and ids 12 and 13 select pop bar
     * buttons in hideMenuPop. Each value only needs to differ from the other cases of the same
     * switch.
     */
    private static final int FUNCTION_OPEN_SOUND = 9;
    private static final int FUNCTION_SWITCH_SCREEN = 10;
    private static final int FUNCTION_MORE_OPERATION = 11;
    // menu pop
    private static final int FUNCTION_MORE_CONTROL = 12;
    private static final int FUNCTION_KEYBOARD = 13;
    // watch mode menu tool
    private static final int FUNCTION_WATCH_CONVERSATION = 14;
    /**
     * Ids 14 and 15 name the observe-mode user-switch and rotation entries for hideMenuTool.
     */
    private static final int FUNCTION_WATCH_LOCK_SCREEN = 15;

    private RemoteDesktopView mDesktopView;
    /**
     * Desktop session handle taken from the shared map in initView. Mouse, keyboard, hotkey,
     * screen-switch, user-switch, restart and shutdown commands all go through it.
     */
    private RemoteDesktopJni mDesktopJni;
    /**
     * Root layout. Its global layout listener tracks the soft keyboard, and the three keyboard
     * panels are inflated from view stubs found under it.
     */
    private ViewGroup rootView;

    /**
     * Right-click style mouse menu. showMouseMenuPopupWindow builds a new one on every call, and
     * any item click dismisses it.
     */
    private PopupWindow mPopupWindow;

    /**
     * Scroll indicator beside the big mouse. It starts invisible, is positioned during
     * OnScrollMove and is hidden again on OnScrollUp.
     */
    private CircleScroll circleScroll;

    /**
     * Rotation label of the observe-mode tool bar. It is assigned only when mMode is MODE_OBSERVE,
     * and only that mode's rotation click writes to it.
     */
    private TextView mTv_desktop_menu_lockscreen;

    // menu popup view.
    private View mMenuPopBar;

    // menu tool.
    private View mMenuToolBar;

    /**
     * Single dispatcher for toolbar clicks and for sub-view clicks and touches from the popups and
     * keyboard panels.
     */
    private EventListener mEventListener;

    /**
     * Voice toggle state, where checked means capture should be on. onPrepareMenuTool starts it
     * checked, and switchVoice reads it to decide whether to stop or start capture.
     */
    private CheckBox mCb_desktop_menu_voice_checkbox;
    private TextView mTv_desktop_menu_voice;

    // operation popup.
    private OperationXmlPopup mOpPopup;

    /**
     * Gesture guide popup. It is created on first need by whichever path asks first (window focus,
     * tool bar or operation popup) and reused after that.
     */
    private MotionPopup mMotionPopup;

    /**
     * Popup for picking which remote user session to switch to. On OK, handleConversation reads
     * its checked user id.
     */
    private ConversationPopup mConversationPopup;

    // keyboard view.
    private KeyboardCtrlView mKeyboardCtrlView;
    /**
     * The keyboard panels are built from view stubs on first show and then only hidden or shown. A
     * null field means that panel was never opened.
     */
    private KeyboardFunView mKeyboardFunView;
    private KeyboardBaseView mKeyboardBaseView;

    /**
     * Requested orientation saved in onResume and restored in onPause, so the USER orientation
     * forced while this screen is visible is undone when it pauses.
     */
    private int mScreenOrientation;
    private Activity mActivity;

    public static final int MODE_OBSERVE = 0;
    public static final int MODE_CONTROL = 1;

    /**
     * MODE_CONTROL shows the mouse, the keyboard button and the more-operations entry, while
     * MODE_OBSERVE picks the watch tool bar. initView sets control before any of these branches
     * reads it.
     */
    private int mMode = MODE_CONTROL;

    private boolean hasShowGestureGuide;

    private RemoteSoundChatJni mSndJni;
    private SoundListener mSndListener;
    /**
     * Media address and session id from the remote control session. ConnectSoundPlugin connects
     * sound only when both are non-null and non-empty.
     */
    private String address;
    private String session;

    /**
     * True while the global layout listener sees the soft keyboard up. toSide skips re-aligning
     * the desktop edges while it is set, and the listener uses it to re-place the mouse once the
     * keyboard closes.
     */
    private boolean upKeyboard;

    private Mouse mouse;

    /**
     * Blocks taps on the small mouse until toSide's slide animation ends, so a tap during the
     * slide cannot expand it. A double tap on the centre clears it again.
     */
    private boolean smallMouseClickable = false;

    /**
     * Result of ConnectPlugin. CancelSndJni tears down the sound plugin only when this is true.
     */
    private boolean bConnect = false;

    /**
     * Session parcel from the launching intent. It supplies the media address and session, the
     * platform, the control id for the guide flag, and the target id used to hang up.
     */
    private RongRemoteControlSession remoteControlSession;

    /**
     * End listener shared by both slide animations in toSide. Its only effect is to re-enable
     * small-mouse taps.
     */
    private Animator.AnimatorListener aListener;
    /**
     * Set in onDestroy. Once it is true, the global layout listener applies visible system UI
     * after the immersive flags.
     */
    private boolean exitRemote;

    /**
     * Hit rectangle reused by dispatchTouchEvent, so no Rect is allocated for each touch.
     */
    private Rect temp = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_remote_desktop);

        initView();
    }

    /**
     * Order matters here. The session and JNI object must be in hand before the desktop view,
     * mouse and bars are wired, because onPrepareMenuTool queries the screen count and connects
     * sound. The intent extra and the map entry must both be present when this runs.
     */
    private void initView() {
        remoteControlSession =
                (RongRemoteControlSession) getIntent().getParcelableExtra("remote_control_session");
        address = remoteControlSession.getMediaAddress();
        session = remoteControlSession.getMediaSessionId();
        // Reads the JNI object by removing its entry from the shared objectMap, which hands it
        // over to this activity.
        mDesktopJni = (RemoteDesktopJni) RongRemoteControlClient.objectMap.remove("remote_desktop_jni");
        // Turns on input to the remote side, matching the fixed MODE_CONTROL set just below.
        mDesktopJni.EnableControl(true);

        mMode = MODE_CONTROL;

        mActivity = this;

        mEventListener = new EventListener();

        rootView = (ViewGroup) findViewById(R.id.fl_desktop);
        // Runs on every layout pass, including those caused by the soft keyboard opening or
        // closing. It reapplies the immersive fullscreen flags, measures the keyboard height as
        // root-view height minus visible-frame height, passes that height to the desktop view and
        // re-places the mouse. For example, a 1920-pixel root with a visible frame from 0 to 1150
        // gives 770, so the keyboard counts as open.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View
                                .SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // After onDestroy has run, the system bars are made visible instead of staying
                // hidden.
                if (exitRemote) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

                Rect r = new Rect();
                // r will be populated with the coordinates of your view that
                // area still visible.
                getCurrentFocus().getWindowVisibleDisplayFrame(r);

                int viewHight = getCurrentFocus().getRootView().getHeight();

                int screenHeight = r.bottom - r.top;
                int heightDifference = viewHight - screenHeight;
                mDesktopView.setKeyboardHight(heightDifference);

                // A difference of zero means no keyboard is up. The desktop view is re-adjusted
                // and the mouse returned to its resting spot only on the first pass after a close,
                // which upKeyboard tracks.
                if (heightDifference == 0) { // 键盘关闭
                    if (upKeyboard) {
                        mDesktopView.adjustView();
                        upKeyboard = false;

                        // The small mouse rests near the top-right corner: X is screen width minus
                        // 95dp and Y is 30dp. The big mouse is centred by subtracting 78dp, half
                        // of the 156dp its edge checks use elsewhere.
                        if (mouse.isSmall()) {
                            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                            mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
                        } else {
                            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                        }
                    }
                } else { // 键盘弹出
                    // While the keyboard is up, the big mouse keeps its centred X but moves to
                    // 50dp from the top. The small mouse keeps its corner spot.
                    upKeyboard = true;

                    if (mouse.isSmall()) {
                        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                        mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
                    } else {
                        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                        mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
                    }
                }
            }

        });

        // Registers before the view starts drawing so that frame and display callbacks reach this
        // activity. onDestroy removes both registrations.
        mDesktopJni.addRemoteDesktopListener(this);
        mDesktopJni.addConnectorListener(this);

        mDesktopView = (RemoteDesktopView) this.findViewById(R.id.remote_desktop_view);
        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(false);
        mDesktopView.setControl(true);
        mDesktopView.setOnClickListener(mEventListener);
        mDesktopView.setOnSingleTapListener(this);
        // Sizes the desktop rectangle from the JNI's current display size. Later size changes
        // arrive through onDisplayChanged.
        mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(), mDesktopJni.GetDisplaySizeHeight());

        initMouse();

        // Picks the tool bar layout by mode. initMenuTool and onPrepareMenuTool then look up
        // children of whichever bar was chosen.
        if (mMode == MODE_CONTROL) {
            mMenuToolBar = this.findViewById(R.id.desktop_menu_control);
        } else if (mMode == MODE_OBSERVE) {
            mMenuToolBar = this.findViewById(R.id.desktop_menu_watch);
        }

        mMenuPopBar = this.findViewById(R.id.remote_desktop_pop_viewgroup);
        mMenuPopBar.setVisibility(View.VISIBLE);

        // The pop bar is wired first, then the tool bar. initMenuTool ends in onPrepareMenuTool,
        // which connects the sound plugin.
        initMenuPop();
        this.initMenuTool();

        // Applies platform-based hiding to the tool bar wired above.
        hideOperationFromPlatform(remoteControlSession.getPlatform());
    }

    /**
     * Builds the on-screen mouse: its animation-end listener, visibility by mode, the scroll
     * indicator, the gesture callbacks and the starting centred position. Each callback reads the
     * mouse's translationX and translationY as its screen position and maps that position to
     * desktop coordinates with transformPointToDesktop before sending input.
     */
    private void initMouse() {
        aListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Small-mouse taps are accepted only once the slide to the side has finished.
                smallMouseClickable = true;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

        };

        mouse = (Mouse) findViewById(R.id.remote_desktop_mouse);
        if (mMode == MODE_OBSERVE) {
            mouse.setVisibility(View.INVISIBLE);
        } else {
            mouse.setVisibility(View.VISIBLE);
        }

        circleScroll = (CircleScroll) rootView.findViewById(R.id.remote_desktop_circle);
        circleScroll.setVisibility(View.INVISIBLE);

        mouse.setMouseListener(new Mouse.MouseListener() {
            // Vertical drag unit for wheel steps. A wheel step fires after more than 3 * 10 = 30
            // raw pixels.
            private final int MinStep = 10;

            // y1 holds the raw Y at the last wheel step and y2 the current raw Y.
            private float y1, y2;

            // Expands back from the side. X animates to 0 if the mouse is in the left half,
            // otherwise to screen width minus 156dp. Y is clamped only when out of range, to 0 or
            // to screen height minus 156dp, and each move takes 400 ms.
            @Override
            public void toCenter() {
                //将鼠标从边缘移动到中央
                if (mouse.getTranslationX() < UIUtils.getScreenWidth(mActivity) / 2) {
                    ObjectAnimator.ofFloat(mouse, "translationX", 0).setDuration(400).start();
                } else {
                    ObjectAnimator.ofFloat(mouse, "translationX",
                            UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(156, mActivity)).setDuration(400)
                            .start();
                }

                if (mouse.getTranslationY() < 0) {
                    ObjectAnimator.ofFloat(mouse, "translationY", 0).setDuration(400).start();
                } else if (mouse.getTranslationY() > UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156,
                        mActivity)) {
                    ObjectAnimator.ofFloat(mouse, "translationY",
                            UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity)).setDuration(400)
                            .start();
                }
            }

            // Shrinks to the side. Y is first clamped between -61dp and screen height minus 95dp.
            // X then slides for 500 ms to -61dp if the centre (X plus 78dp) lies left of
            // mid-screen, otherwise to screen width minus 95dp. On a 1080-pixel screen with X plus
            // 78dp equal to 400, 400 < 540, so the mouse goes left.
            @Override
            public void toSide() {
                //将鼠标从中央移动到侧边小
                if (mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) < 0) {
                    mouse.setTranslationY(-UIUtils.dp2px(61, mActivity));
                } else if (mouse.getTranslationY() + UIUtils.dp2px(95, mActivity) > UIUtils.getScreenHeight(mActivity)) {
                    mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(95, mActivity));
                }

                if (mouse.getTranslationX() + UIUtils.dp2px(78, mActivity) < UIUtils.getScreenWidth(mActivity) / 2) {
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils
                            .dp2px(-61, mActivity));
                    animator.setDuration(500);
                    animator.addListener(aListener);
                    animator.start();
                } else {
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils
                            .getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                    animator.setDuration(500);
                    animator.addListener(aListener);
                    animator.start();
                }

                //鼠标移出边缘后，重画所有桌面。
                if (!upKeyboard) {
                    // Skipped while the soft keyboard is up. A desktop at least as tall as the
                    // screen whose bottom sits above the screen bottom is pushed to the bottom
                    // edge. A desktop whose right edge lies inside the screen is pushed to the
                    // right edge.
                    if (mDesktopView.mDesktopRect.height() >= UIUtils.getScreenHeight(mActivity)
                            && mDesktopView.mDesktopRect.bottom < UIUtils.getScreenHeight(mActivity)) {
                        mDesktopView.moveRectToBottomEdge();

                    }

                    if (mDesktopView.mDesktopRect.right < UIUtils.getScreenWidth(mActivity)) {
                        mDesktopView.moveRectToRightEdge();
                    }
                }
            }

            // X follows the drag freely. Y moves up only while Y plus 61dp is above 0, and down
            // only while Y is below screen height minus 149dp. A step that starts past a limit is
            // dropped whole rather than clamped.
            @Override
            public void OnSmallMouseMove(float x, float y) {
                mouse.setTranslationX(mouse.getTranslationX() + x);
                if ((y < 0 && mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) > 0) || (y > 0 && mouse
                        .getTranslationY() < (UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(149, mActivity)))) {
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                }
            }

            @Override
            public void OnSmallMouseClick() {
                if (smallMouseClickable) {
                    mouse.toBigMouse();
                }
            }

            @Override
            public void OnScrollUp() {
                circleScroll.setVisibility(View.INVISIBLE);
            }

            // Keeps the indicator centred on the big mouse, hovers the remote cursor at the mouse
            // position, and turns vertical drags into wheel steps. Dragging down 35 raw pixels
            // from the last step exceeds 30, so it sends +100 and moves the step origin to the
            // current Y. Dragging up the same distance sends -100.
            @Override
            public void OnScrollMove(MotionEvent ev) {
                circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, mActivity));
                circleScroll.moveScoller(mouse.getTranslationX() + UIUtils.dp2px(78, mActivity), ev.getRawY(), ev);

                float[] point = {mouse.getTranslationX(), mouse.getTranslationY()};
                mDesktopView.transformPointToDesktop(point);
                // The hover is sent whether or not the transform returned true, unlike the button
                // events below.
                mDesktopJni.SendMouseHover("", (int) point[0], (int) point[1], true);

                // ACTION_DOWN only records the origin. Only ACTION_MOVE compares distance, so
                // small drags under 30 pixels build up until they cross the threshold.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = ev.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = ev.getRawY();
                        if (y2 - y1 > MinStep * 3) {
                            mDesktopJni.SendMouseWheel("", (int) point[0], (int) point[1], 100, true);
                            y1 = y2;
                        } else if (y2 - y1 < -MinStep * 3) {
                            mDesktopJni.SendMouseWheel("", (int) point[0], (int) point[1], -100, true);
                            y1 = y2;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Right-button events use the mouse's top-left translation as the click point. They
            // are sent only when transformPointToDesktop returns true.
            @Override
            public void OnRightUp() {
                float[] point = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(point)) {
                    mDesktopJni.SendMouseRBUp("", (int) point[0], (int) point[1], true);
                }
            }

            @Override
            public void OnRightDown() {
                float[] point = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(point)) {
                    mDesktopJni.SendMouseRBDown("", (int) point[0], (int) point[1], true);
                }
            }

            // The position is converted before the mouse moves, so the move sent to the remote
            // uses the position from before this step. Past an edge band (right beyond width minus
            // 131dp, left below 0, bottom beyond height minus 156dp, top below 0), the desktop
            // scrolls by 10 away from that edge and desktop moving is allowed. Otherwise moving is
            // stopped. Only the first matching edge applies per event.
            @Override
            public void OnMouseMove(float x, float y) {
                float[] point = {mouse.getTranslationX(), mouse.getTranslationY()};
                mDesktopView.transformPointToDesktop(point);

                circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, mActivity));

                if (mouse.getTranslationX() > UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(131, mActivity)) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(-10, 0, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else if (mouse.getTranslationX() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(10, 0, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else if (mouse.getTranslationY() > UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156,
                        mActivity)) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, -10, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else if (mouse.getTranslationY() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, 10, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else {
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                    mDesktopView.setStopMoveDesktop(true);
                }

                // The move carries LBUTTON as its first argument, while the hover sent during
                // scrolling passes an empty string.
                mDesktopJni.SendMouseMove("LBUTTON", (int) point[0], (int) point[1], true);
            }

            // Left-button events follow the same rule as the right ones: they use the top-left
            // translation and are sent only when the transform returns true.
            @Override
            public void OnLeftUp() {
                float[] point = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(point)) {
                    mDesktopJni.SendMouseLBUp("", (int) point[0], (int) point[1], true);
                }
            }

            @Override
            public void OnLeftDown() {
                float[] point = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(point)) {
                    mDesktopJni.SendMouseLBDown("", (int) point[0], (int) point[1], true);
                }
            }

            // A double tap on the centre shrinks the mouse, stops desktop edge scrolling, and
            // blocks small-mouse taps until the slide animation's end listener allows them again.
            @Override
            public void OnCenterDoubleCLick() {
                mouse.toSmallMouse();
                mDesktopView.setStopMoveDesktop(true);
                smallMouseClickable = false;
            }

            // The mouse menu sends Windows key combinations, so it does not open when the session
            // platform is known and is not WINDOWS. The mouse is hidden while the menu is up, and
            // the menu's dismiss listener shows it again.
            @Override
            public void OnBottomClick() {
                if (isShieldingOperation()) {
                    return;
                }
                if (mouse.isShown()) {
                    mouse.setVisibility(View.INVISIBLE);
                }
                showMouseMenuPopupWindow();
            }
        });

        // Starts with the big mouse centred, at half the screen minus 78dp on each axis.
        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
        mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
    }

    /**
     * Wires the two pop bar buttons, which open the tool bar and the keyboard. onPrepareView then
     * hides the keyboard button in observe mode.
     */
    private void initMenuPop() {
        // 桌面菜单
        View view = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_header);
        view.setOnClickListener(mEventListener);

        // 键盘
        view = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_keyboard);
        view.setOnClickListener(mEventListener);

        onPrepareView(rootView);
    }

    /**
     * Wires the tool bar entries common to both layouts, then the mode-specific ones. It then
     * assigns the voice label that onPrepareMenuTool writes to, so that assignment must come
     * first.
     */
    private void initMenuTool() {
        //点击按钮关闭远程
        View btnDownExit = mMenuToolBar.findViewById(R.id.desktop_menu_exit_viewgroup);
        btnDownExit.setOnClickListener(mEventListener);

        //音频开关
        RelativeLayout rlDesktopScreenVoice = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_voice_viewgroup);
        rlDesktopScreenVoice.setOnClickListener(mEventListener);

        // 切换屏幕
        View rlDesktopScreen = mMenuToolBar.findViewById(R.id
                .desktop_menu_switchscreen_viewgroup);
        rlDesktopScreen.setOnClickListener(mEventListener);

        // 指南
        RelativeLayout rlGestureGuide = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_gesture_viewgroup);
        rlGestureGuide.setOnClickListener(mEventListener);

        // 桌面操作中的更多
        if (mMode == MODE_CONTROL) {
            View rlDesktopMoreOperation = mMenuToolBar.findViewById(R.id
                    .desktop_menu_more_viewgroup);
            rlDesktopMoreOperation.setOnClickListener(mEventListener);
        }

        // 监视时访问桌面的锁屏按钮
        if (mMode == MODE_OBSERVE) {

            //屏幕旋转
            View rlScreenRotation = mMenuToolBar.findViewById(R.id
                    .rl_destop_option_screen_viewgroup);
            rlScreenRotation.setOnClickListener(mEventListener);
            mTv_desktop_menu_lockscreen = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_lockscreen);

        }

        mTv_desktop_menu_voice = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_voice);

        onPrepareMenuTool(mMenuToolBar);
    }

    /**
     * Voice is always hidden from the tool bar, even though onPrepareMenuTool still connects
     * sound. With a null platform nothing else changes. MAC or LINUX also hides the
     * more-operations entry.
     */
    private void hideOperationFromPlatform(RongRemoteControlCommon.Platform pf) {
        hideMenuTool(mMenuToolBar, FUNCTION_OPEN_SOUND);

        if (pf == null) {
            return;
        }

        if (pf.equals(RongRemoteControlCommon.Platform.MAC) || pf.equals(RongRemoteControlCommon.Platform.LINUX)) {
            hideMenuTool(mMenuToolBar, FUNCTION_MORE_OPERATION);
        }
    }

    /**
     * True only when a platform is known and differs from WINDOWS. A null session or null platform
     * gives false, so the mouse menu stays allowed.
     */
    private boolean isShieldingOperation() {
        if (this.remoteControlSession != null) {
            if (this.remoteControlSession.getPlatform() != null) {
                if (!this.remoteControlSession.getPlatform().equals(RongRemoteControlCommon.Platform.WINDOWS)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 远程类型 观察 控制
     */
    protected void onPrepareView(View view) {

        // In observe mode the keyboard button is removed from the layout (GONE), not just made
        // invisible.
        if (mMode == MODE_OBSERVE) {
            // 观察模式键盘默认隐藏
            View btnDownKeyBoard = view.findViewById(R.id.remote_desktop_toolbar_keyboard);
            btnDownKeyBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a pop bar function id to its button and hides it. Ids without a case do nothing.
     */
    private void hideMenuPop(View view, int menuId) {
        switch (menuId) {
            case FUNCTION_KEYBOARD:
                hideSubView(view, R.id.remote_desktop_toolbar_keyboard);
                break;
            case FUNCTION_MORE_CONTROL:
                hideSubView(view, R.id.remote_desktop_toolbar_header);
                break;
        }
    }

    /**
     * Starts voice as on (checkbox checked, label set to the turn-off text) and connects the sound
     * plugin, but does not start capture. The screen-switch entry appears only when the remote has
     * more than one screen. In observe mode, the user-switch entry appears only for more than one
     * user, and its click opens the picker preset to the last checked user id.
     */
    private void onPrepareMenuTool(View view) {

        mCb_desktop_menu_voice_checkbox = (CheckBox) view.findViewById(R.id.desktop_menu_voice_checkbox);
        mCb_desktop_menu_voice_checkbox.setEnabled(true);
        mCb_desktop_menu_voice_checkbox.setChecked(true);
        ConnectSoundPlugin();
        mTv_desktop_menu_voice.setText("关闭声音");
        // 切换屏幕
        View switchScreenView = view.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
        if (mDesktopJni.GetScreenCount() > 1) {
            switchScreenView.setVisibility(View.VISIBLE);
        } else {
            switchScreenView.setVisibility(View.GONE);
        }

        if (mMode == MODE_OBSERVE) {
            // 切换客户
            final View switchUserView = view.findViewById(R.id.desktop_option_switchuser);
            if (mDesktopJni.EnumUsers().length > 1) {
                switchUserView.setVisibility(View.VISIBLE);
            } else {
                switchUserView.setVisibility(View.GONE);
            }

            switchUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConversationPopup == null) {
                        mConversationPopup = new ConversationPopup(mActivity);
                        mConversationPopup.setOnSubViewClickListener(mEventListener);
                    }
                    UserItem[] userItems = mDesktopJni.EnumUsers();
                    int oldUserId = mConversationPopup.getCurCheckedUserId();
                    mConversationPopup.setData(oldUserId, userItems);
                    mConversationPopup.show(mDesktopView);
                }
            });
        }
    }

    /**
     * Same pattern as hideMenuPop, applied to tool bar entries. Ids without a case are ignored.
     */
    private void hideMenuTool(View view, int menuId) {
        switch (menuId) {
            case FUNCTION_OPEN_SOUND:
                hideSubView(view, R.id.desktop_menu_voice_viewgroup);
                break;
            case FUNCTION_SWITCH_SCREEN:
                hideSubView(view, R.id.desktop_menu_switchscreen_viewgroup);
                break;
            case FUNCTION_MORE_OPERATION:
                hideSubView(view, R.id.desktop_menu_more_viewgroup);
                break;
            case FUNCTION_EXIT_CONTROL:
                hideSubView(view, R.id.desktop_menu_exit_viewgroup);
                break;
            case FUNCTION_WATCH_CONVERSATION:
                hideSubView(view, R.id.desktop_option_switchuser);
                break;
            case FUNCTION_WATCH_LOCK_SCREEN:
                hideSubView(view, R.id.rl_destop_option_screen_viewgroup);
                break;
        }
    }

    @Override
    public void onStatusChanged(int status, int value) {
        LogUtil.v(TAG, "onStatusChanged");
    }

    @Override
    public void onKickUser(int pos) {
        LogUtil.v(TAG, "onKickUser");
    }

    /**
     * Each new frame asks the desktop view for a new layout, then calls the inherited setupTime.
     */
    @Override
    public void onNewFrame(int status) {
        mDesktopView.requestLayout();
        setupTime();
    }

    @Override
    public void onEnumScreen(int status) {
    }

    @Override
    public void OnScreenResolutionListReceived() {
    }

    /**
     * Always returns 0. Screen changes are started from switchScreen instead.
     */
    @Override
    public int onSwitchScreenEvent(int status) {
        return 0;
    }

    /**
     * Cycles to the next screen and wraps after the last. With 3 screens, index 0 goes to 1, 1
     * goes to 2, and 2 goes back to 0. The toast confirms the request, not its result.
     */
    private void switchScreen() {
        int new_screen = mDesktopJni.getScreenIndex();

        if (new_screen == mDesktopJni.GetScreenCount() - 1) {
            new_screen = 0;
        } else {
            new_screen++;
        }

        mDesktopJni.SwitchScreen(new_screen);
        Toast.makeText(mActivity, "屏幕切换", Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides by the checkbox: checked stops capture and unchecked starts it, then the label and
     * checkbox flip to match. The capture calls do nothing when the sound plugin was never
     * created.
     */
    public void switchVoice() {
        if (mCb_desktop_menu_voice_checkbox.isChecked()) {
            SoundStopCapture();
            Toast.makeText(mActivity, "声音关闭", Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText("声音开启");
            mCb_desktop_menu_voice_checkbox.setChecked(false);
        } else {
            SoundStartCapture();
            Toast.makeText(mActivity, "声音开启", Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText("声音关闭");
            mCb_desktop_menu_voice_checkbox.setChecked(true);
        }
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Asks for the keyboard with SHOW_FORCED on the given view; if the input method
            // service is missing, nothing happens.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides by the desktop view's window token, so it works whichever view currently holds
            // focus.
            imm.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);
        }
    }

    /**
     * Pack-up releases latched modifiers, hides the ctrl row, the soft keyboard and both panels,
     * and brings back the pop bar. The fn button shows the function panel. Ctrl, shift, alt and
     * win first switch to the base panel or soft keyboard, then send key down while the button is
     * pressed and key up when it is not.
     */
    private void handleKeyboardCtrl(View v) {
        int id = v.getId();
        if (R.id.btn_id_pack_up == id) {//返回
            clearKeyboardCtrlDown();

            mKeyboardCtrlView.hide();
            hideSoftInput();

            hideKeyboardCtrlView();
            hideKeyboardBaseView();
            hideKeyboardFunView();

            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (R.id.btn_id_more_one == id) {//fn
            switchKeyboardFunBaseSoft(false);
        } else {//ctrl, shift, alt, win
            switchKeyboardFunBaseSoft(true);
            String key = KeyboardCtrlView.mKey.get(v.getId());
            if (v.isPressed()) {
                mDesktopJni.SendKeyDown(key, 0);
            } else {
                mDesktopJni.SendKeyUp(key, 0);
            }
        }
    }

    /**
     * Taps one base key, down then up, and then has clearKeyboardCtrlDown click every latched
     * modifier again. For example, with ctrl latched, tapping c sends c down and up, then clicks
     * ctrl.
     */
    private void handleKeyboardBase(View v) {
        String key = KeyboardBaseView.mKey.get(v.getId());
        mDesktopJni.SendKeyDown(key, 0);
        mDesktopJni.SendKeyUp(key, 0);
        clearKeyboardCtrlDown();
        switchKeyboardFunBaseSoft(true);

    }

    /**
     * Function keys follow the finger: key down on ACTION_DOWN, and key up on UP, CANCEL or
     * OUTSIDE, so a key can be held. MOVE sends nothing, and the method always returns false.
     */
    private boolean handleKeyboardFunKey(View v, MotionEvent event) {
        int action = event.getAction();
        String key = KeyboardFunView.mKey.get(v.getId());
        if (action == MotionEvent.ACTION_DOWN) {
            mDesktopJni.SendKeyDown(key, 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent
                .ACTION_OUTSIDE) {
            mDesktopJni.SendKeyUp(key, 0);
        }
        return false;
    }

    /**
     * Inflates the ctrl row from its stub only on first use, because a ViewStub can be inflated
     * only once. It then tells the desktop view that the row takes 50dp.
     */
    private void showKeyboardCtrlView() {
        if (mKeyboardCtrlView == null) {
            ViewStub ctrl = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_ctrl_viewstub);
            View inflatedView = ctrl.inflate();
            mKeyboardCtrlView = new KeyboardCtrlView(inflatedView);
            mKeyboardCtrlView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardCtrlView.show();
        mDesktopView.setUpkeyboardHight(UIUtils.dp2px(50, mActivity));

    }

    /**
     * The function and base panels both report 140dp to the desktop view.
     * switchKeyboardFunBaseSoft shows at most one of them at a time.
     */
    private void showKeyboardFunView() {
        if (mKeyboardFunView == null) {
            ViewStub fun = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_fun_viewstub);
            View inflatedView = fun.inflate();
            mKeyboardFunView = new KeyboardFunView(inflatedView);
            mKeyboardFunView.setOnSubViewTouchListener(mEventListener);
        }
        mKeyboardFunView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));

    }

    private void showKeyboardBaseView() {
        if (mKeyboardBaseView == null) {
            ViewStub base = (ViewStub) rootView.findViewById(R.id.desktop_keyboard_base_viewstub);
            View inflatedView = base.inflate();
            mKeyboardBaseView = new KeyboardBaseView(inflatedView);
            mKeyboardBaseView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardBaseView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    /**
     * Each hide also re-adjusts the desktop view and resets the reported height to 0. A panel that
     * was never inflated is skipped.
     */
    private void hideKeyboardCtrlView() {
        if (mKeyboardCtrlView != null) {
            mKeyboardCtrlView.hide();
            mDesktopView.adjustView();
            mDesktopView.setUpkeyboardHight(0);
        }
    }

    private void hideKeyboardFunView() {
        if (mKeyboardFunView != null) {
            mKeyboardFunView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    private void hideKeyboardBaseView() {
        if (mKeyboardBaseView != null) {
            mKeyboardBaseView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    /**
     * Chooses among the soft keyboard, the base panel and the function panel from the fun and more
     * button states. Neither down gives the soft keyboard. Only fun gives base, and only more
     * gives function. Both down lets the argument decide: true gives base, false gives function.
     * The ctrl row must already exist.
     */
    private void switchKeyboardFunBaseSoft(boolean base) {
        boolean firstSubModule = mKeyboardCtrlView.isFunDown();
        boolean secondSunModule = mKeyboardCtrlView.isMoreDown();
        if (!firstSubModule && !secondSunModule) {
            showSoftInput(mDesktopView);
            hideKeyboardBaseView();
            hideKeyboardFunView();
        } else if ((firstSubModule && secondSunModule && base) || (firstSubModule && !secondSunModule)) {
            hideSoftInput();
            showKeyboardBaseView();
            hideKeyboardFunView();
        } else if ((firstSubModule && secondSunModule && !base) || (secondSunModule && !firstSubModule)) {
            hideSoftInput();
            hideKeyboardBaseView();
            showKeyboardFunView();
        }
    }

    /**
     * Fills the operation popup each time it prepares its view. It sets the user-switch row by
     * user count and the rotation label by lock state; in control mode it also shows the
     * show-desktop, restart and shutdown rows with their dividers. Locked shows the
     * turn-on-rotation text, otherwise the turn-off text.
     */
    private void prepareOption(View view) {
        boolean control = isControl();
        // 用户列表大于1时显示切换客户，否则隐藏
        if (mDesktopJni.EnumUsers().length > 1) {
            showSubView(view, R.id.change_remote_conversation);
        } else {
            hideSubView(view, R.id.change_remote_conversation);
        }

        String op = "关闭屏幕旋转";
        int requestedOrientation = mActivity.getRequestedOrientation();
        // PORTRAIT and LANDSCAPE count as locked, the same test handleOption uses.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == requestedOrientation || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == requestedOrientation) {
            op = "开启屏幕旋转";
        }

        TextView opText = (TextView) view.findViewById(R.id.remote_option_lockscreen_textview);
        opText.setText(op);

        if (control) {
            // 显示桌面
            showSubView(view, R.id.show_remote_desktop);
            showSubView(view, R.id.remote_desktop_showdesk_line);

            // 重启远程主机
            showSubView(view, R.id.restart_remote_host);
            // 关闭远程主机
            showSubView(view, R.id.close_remote_host);

            // 远控横线
            showSubView(view, R.id.remote_desktop_shutdown_line);
        }
    }

    /**
     * Maps an operation-popup function id to its row and hides it. Unlisted ids are ignored.
     */
    private void hideOperationFunction(View view, int funcId) {
        switch (funcId) {
            case FUNCTION_CONVERSATION:
                hideSubView(view, R.id.change_remote_conversation);
                break;
            case FUNCTION_LOCK_SCREEN:
                hideSubView(view, R.id.remote_option_lockscreen);
                break;
            case FUNCTION_CLOSE_MOUSE:
                hideSubView(view, R.id.remote_option_close_mouse);
                break;
            case FUNCTION_SHOW_DESKTOP:
                hideSubView(view, R.id.show_remote_desktop);
                break;
            case FUNCTION_LOCK_DESKTOP:
                hideSubView(view, R.id.lock_remote_desktop);
                break;
            case FUNCTION_RESTART:
                hideSubView(view, R.id.restart_remote_host);
                break;
            case FUNCTION_CLOSE_REMOTE_DESKTOP:
                hideSubView(view, R.id.close_remote_host);
                break;
            case FUNCTION_GUIDE:
                hideSubView(view, R.id.operation_gesture_guide);
                break;
        }
    }

    /**
     * Tolerates a missing child: an id not found in the parent is ignored, so callers can pass ids
     * absent from a layout.
     */
    public static void showSubView(View parent, int resId) {
        View view = parent.findViewById(resId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideSubView(View parent, int resId) {
        View view = parent.findViewById(resId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the chosen operation-popup row, then dismisses the operation popup for every row,
     * cancel included.
     */
    private void handleOption(View v) {
        int id = v.getId();
        // Toggles the mouse and swaps the row's text and icon. setBounds is needed because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        if (id == R.id.remote_option_close_mouse) {
            TextView closeMouse = (TextView) v.findViewById(R.id.remote_option_close_mouse_textview);
            Drawable drawable = null;
            if (mouse.isShown()) {
                mouse.setVisibility(View.INVISIBLE);
                closeMouse.setText("开启虚拟鼠标");
                drawable = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_openmouse);
            } else {
                mouse.setVisibility(View.VISIBLE);
                closeMouse.setText("关闭虚拟鼠标");
                drawable = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_closemouse);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            closeMouse.setCompoundDrawables(drawable, null, null, null);
        } else if (id == R.id.change_remote_conversation) {
            if (mConversationPopup == null) {
                mConversationPopup = new ConversationPopup(mActivity);
                mConversationPopup.setOnSubViewClickListener(mEventListener);
            }
            UserItem[] userItems = mDesktopJni.EnumUsers();
            int oldUserId = mConversationPopup.getCurCheckedUserId();
            mConversationPopup.setData(oldUserId, userItems);
            mConversationPopup.show(mDesktopView);
        } else if (id == R.id.remote_option_lockscreen) {
            // Rotation counts as locked when the requested orientation is PORTRAIT or
            // LANDSCAPE. Unlocking sets USER. Locking pins
            // whichever orientation the configuration currently reports.
            int requestedOrientation = mActivity.getRequestedOrientation();
            boolean isLockNomal = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == requestedOrientation || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ==
                    requestedOrientation);
            Drawable drawable = null;
            if (isLockNomal) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                Toast.makeText(mActivity, "屏幕锁定已解除", Toast.LENGTH_SHORT).show();
                drawable = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_lock_nomal_img_small);
            } else {
                drawable = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_unlock_img_small);
                if (Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration().orientation) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Toast.makeText(mActivity, "屏幕已锁定", Toast.LENGTH_SHORT).show();
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView tv_lock_screen_text = ((TextView) v.findViewById(R.id.remote_option_lockscreen_textview));
            tv_lock_screen_text.setCompoundDrawables(drawable, null, null, null);
        } else if (id == R.id.show_remote_desktop) {
            // Show desktop sends D with LWIN held. Lock uses the dedicated call, while restart and
            // shutdown only send the request and toast that it was sent.
            mDesktopJni.SendHotKeyMessage("D", "LWIN");
        } else if (id == R.id.lock_remote_desktop) {
            mDesktopJni.SendWinL();
        } else if (id == R.id.restart_remote_host) {
            mDesktopJni.RestartRemote();
            Toast.makeText(this, "重启指令已发送", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.close_remote_host) {
            mDesktopJni.ShutdownRemote();
            Toast.makeText(this, "关机指令已发送", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.operation_gesture_guide) {
            if (mMotionPopup == null) {
                mMotionPopup = new MotionPopup(mActivity);
                mMotionPopup.setOnSubViewClickListener(mEventListener);
            }
            mMotionPopup.show(mDesktopView);
        } else if (id == R.id.btn_cancel) {
        }

        mOpPopup.dismiss();
    }

    /**
     * Shows the gesture guide the first time the window gains focus for a given control id. It
     * then stores the flag, so later focus gains and later sessions with the same id skip the
     * guide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hasShowGestureGuide = SPUtils.getBoolean(HAS_SHOW_GESTURE_GUIDE + remoteControlSession.getControlId(),
                    false, this);
            if (!hasShowGestureGuide) {
                if (mMotionPopup == null) {
                    mMotionPopup = new MotionPopup(mActivity);
                    mMotionPopup.setOnSubViewClickListener(mEventListener);
                }
                mMotionPopup.show(mDesktopView);
                SPUtils.putBoolean(HAS_SHOW_GESTURE_GUIDE + remoteControlSession.getControlId(), true, this);
            }
        }
    }

    /**
     * Builds a new focusable popup centred over the desktop view. On dismiss it re-hides the
     * navigation bar and shows the mouse again, undoing the hiding in OnBottomClick. All menu
     * items share one MouseMenuClickEvent.
     */
    private void showMouseMenuPopupWindow() {
        View contentView = View.inflate(mActivity, R.layout.mouse_menu, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideNagivationBar();
                if (!mouse.isShown()) {
                    mouse.setVisibility(View.VISIBLE);
                }

            }
        });
        MouseMenuClickEvent mouseMenuClickEvent = new MouseMenuClickEvent();
        contentView.findViewById(R.id.ll_mouse_menu_copy).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_paste).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_delete).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_cut).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_check_all).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_revoke).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_return_desktop).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_switch_window).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_close_window).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_start_menu).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_run).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_lock_system).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_explorer).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_task_manager).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_ctrl_alt_del).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_save).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_screenshots).setOnClickListener(mouseMenuClickEvent);
        contentView.findViewById(R.id.ll_mouse_menu_search).setOnClickListener(mouseMenuClickEvent);

        mPopupWindow.setTouchable(true);
        // The interceptor returns false for every touch, so touches go on to the popup's normal
        // handling.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent)); // 设置背景图片
        mPopupWindow.showAtLocation(mDesktopView, Gravity.CENTER, 0, 0);
    }

    /**
     * Maps each menu item to a key press on the remote. SendHotKeyMessage takes the key first and
     * the held modifier second; copy, for example, is c with LCONTROL. Task manager and
     * Ctrl+Alt+Del press three keys and release them in reverse order, while start menu and delete
     * are single taps. Every item then dismisses the menu.
     */
    class MouseMenuClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_mouse_menu_copy) {
                mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_paste) {
                mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_delete) {
                mDesktopJni.SendKeyDown("delete", 0);
                mDesktopJni.SendKeyUp("delete", 0);
            } else if (id == R.id.ll_mouse_menu_cut) {
                mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_check_all) {
                mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_revoke) {
                mDesktopJni.SendHotKeyMessage("z", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_return_desktop) {
                mDesktopJni.SendHotKeyMessage("d", "LWIN");
            } else if (id == R.id.ll_mouse_menu_switch_window) {
                mDesktopJni.SendHotKeyMessage("tab", "LWIN");
            } else if (id == R.id.ll_mouse_menu_close_window) {
                mDesktopJni.SendHotKeyMessage("F4", "LALT");
            } else if (id == R.id.ll_mouse_menu_start_menu) {
                mDesktopJni.SendKeyDown("LWIN", 0);
                mDesktopJni.SendKeyUp("LWIN", 0);
            } else if (id == R.id.ll_mouse_menu_run) {
                mDesktopJni.SendHotKeyMessage("r", "LWIN");
            } else if (id == R.id.ll_mouse_menu_lock_system) {
                mDesktopJni.SendHotKeyMessage("l", "LWIN");
            } else if (id == R.id.ll_mouse_menu_explorer) {
                mDesktopJni.SendHotKeyMessage("e", "LWIN");
            } else if (id == R.id.ll_mouse_menu_task_manager) {
                mDesktopJni.SendKeyDown("LCONTROL", 0);
                mDesktopJni.SendKeyDown("LSHIFT", 0);
                mDesktopJni.SendKeyDown("ESCAPE", 0);
                mDesktopJni.SendKeyUp("ESCAPE", 0);
                mDesktopJni.SendKeyUp("LSHIFT", 0);
                mDesktopJni.SendKeyUp("LCONTROL", 0);
            } else if (id == R.id.ll_mouse_menu_ctrl_alt_del) {
                mDesktopJni.SendKeyDown("LCONTROL", 0);
                mDesktopJni.SendKeyDown("LALT", 0);
                mDesktopJni.SendKeyDown("DELETE", 0);
                mDesktopJni.SendKeyUp("DELETE", 0);
                mDesktopJni.SendKeyUp("LALT", 0);
                mDesktopJni.SendKeyUp("LCONTROL", 0);
            } else if (id == R.id.ll_mouse_menu_save) {
                mDesktopJni.SendHotKeyMessage("s", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_screenshots) {
                mDesktopJni.SendHotKeyMessage("SNAPSHOT", "LALT");
            } else if (id == R.id.ll_mouse_menu_search) {
                mDesktopJni.SendHotKeyMessage("q", "LWIN");
            }

            mPopupWindow.dismiss();
        }
    }

    /**
     * Sets only the hide-navigation flag. The global layout listener reapplies the full immersive
     * set on its next pass.
     */
    private void hideNagivationBar() {
        if (isNagivationBarShow()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * On API 17 and later, compares the display's real height with the app's usable height; 1920
     * against 1794 means a bar takes 126 pixels. Earlier versions assume a bar when the device has
     * neither a hardware menu key nor a back key.
     */
    private boolean isNagivationBarShow() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = this.getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);

            flag = (realDisplaySize.y != displaySize.y);
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            flag = !(menu || back);
        }
        return flag;
    }

    private void handleMotion(View v) {
        int id = v.getId();
        // The guide popup's only handled button is close.
        if (id == R.id.btnClose) {
            mMotionPopup.dismiss();
        }
    }

    /**
     * Dismisses first. On OK it switches the remote to the checked user id, and close only
     * dismisses.
     */
    private void handleConversation(View v) {
        mConversationPopup.dismiss();
        int id = v.getId();
        if (id == R.id.btnClose) {

        } else if (id == R.id.btn_ok) {
            int userId = mConversationPopup.getCurCheckedUserId();
            mDesktopJni.SwitchUser("", userId);
        }
    }

    /**
     * Updates views, so the change is posted to the UI thread. A width, height or depth of zero or
     * less is ignored, and the method always returns 0.
     */
    @Override
    public int onDisplayChanged(final int width, final int height, final int bpp) {
        Log.i(TAG, "<<<<< onDisplayChanged displaySize Width:" + width + "height:" + height);
        if (width > 0 && height > 0 && bpp > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDesktopView.updateDesktopRect(width, height);
                    mDesktopView.requestLayout();
                }
            });

        }
        return 0;
    }

    /**
     * Maps true to MODE_CONTROL and false to MODE_OBSERVE.
     */
    private void enableControl(boolean control) {
        if (control) {
            mMode = MODE_CONTROL;
        } else {
            mMode = MODE_OBSERVE;
        }
    }

    public boolean isControl() {
        return MODE_CONTROL == mMode ? true : false;
    }

    /**
     * Ends the session by asking the client singleton to hang up the session's target; the tool
     * bar's exit entry calls this.
     */
    private void disconnected() {
        RongRemoteControlClient.getInstance().hangupRemoteControl(remoteControlSession.getTargetId());
    }

    /**
     * One instance serves the tool bars, popups and keyboard panels. Popup callbacks are told
     * apart by comparing the sender with the stored popup fields by reference, so each popup must
     * be the instance kept in its field.
     */
    private class EventListener implements View.OnClickListener, OnPrepareViewDelegate, OnSubViewClickListener,
            OnSubViewTouchListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Unfolds the tool bar and hides the pop bar. dispatchTouchEvent and onSingleTap fold
            // it back.
            if (id == R.id.remote_desktop_toolbar_header) {// 弹出远程控制工具栏
                mMenuToolBar.setVisibility(View.VISIBLE);
                mMenuPopBar.setVisibility(View.INVISIBLE);
            } else if (id == R.id.remote_desktop_toolbar_keyboard) {
                // Opens the system keyboard and the ctrl row together and removes the pop bar. The
                // ctrl row's pack-up button restores it.
                showSoftInput(mDesktopView);
                showKeyboardCtrlView();
                mMenuPopBar.setVisibility(View.GONE);
            } else if (id == R.id.desktop_menu_exit_viewgroup) {
                disconnected();
            } else if (id == R.id.desktop_menu_voice_viewgroup) {
                switchVoice();
            } else if (id == R.id.desktop_menu_switchscreen_viewgroup) {
                switchScreen();
            } else if (id == R.id.desktop_menu_gesture_viewgroup) {
                // setClippingEnabled(false) applies only when this path is the one that creates
                // the guide popup.
                if (mMotionPopup == null) {
                    mMotionPopup = new MotionPopup(mActivity);
                    mMotionPopup.setClippingEnabled(false);
                    mMotionPopup.setOnSubViewClickListener(mEventListener);
                }

                mMotionPopup.show(mDesktopView);
            } else if (id == R.id.desktop_menu_more_viewgroup) {
                if (mOpPopup == null) {
                    mOpPopup = new OperationXmlPopup(mActivity);
                    mOpPopup.setOnPrepareViewDelegate(mEventListener);
                    mOpPopup.setOnSubViewClickListener(mEventListener);
                }
                mOpPopup.show(mDesktopView);
            } else if (id == R.id.remote_desktop_view) {

            } else if (id == R.id.rl_destop_option_screen_viewgroup) {
                // Observe-mode rotation toggle. It uses the same lock test as handleOption but
                // updates the tool bar icon and label instead of a popup row.
                int requestedOrientation = mActivity.getRequestedOrientation();
                boolean isLockNomal = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == requestedOrientation || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ==
                        requestedOrientation);

                View screenLock = mMenuToolBar.findViewById(R.id.desktop_option_screen_lock);
                if (isLockNomal) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    Toast.makeText(mActivity, "屏幕锁定已解除", Toast.LENGTH_SHORT).show();
                    screenLock.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenlock);
                    mTv_desktop_menu_lockscreen.setText("关闭屏幕旋转");

                } else {
                    screenLock.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenunlock);
                    if (Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration()
                            .orientation) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mTv_desktop_menu_lockscreen.setText("开启屏幕旋转");
                    Toast.makeText(mActivity, "屏幕已锁定", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPrepareView(Object sender, View view) {
            // Only the operation popup needs preparing; other senders are ignored.
            if (sender == mOpPopup) {
                prepareOption(view);
            }
        }

        @Override
        public void onSubViewClick(Object sender, View v) {
            // Routes by sender. A click from an unlisted sender does nothing.
            if (sender == mOpPopup) {
                handleOption(v);
            } else if (sender == mMotionPopup) {
                handleMotion(v);
            } else if (sender == mConversationPopup) {
                handleConversation(v);
            } else if (sender == mKeyboardCtrlView) {
                handleKeyboardCtrl(v);
            } else if (sender == mKeyboardBaseView) {
                handleKeyboardBase(v);
            }
        }

        @Override
        public boolean onSubViewTouch(Object sender, View v, MotionEvent event) {
            // Only the function panel reports touches, so keys can be held down. Other senders get
            // false.
            if (sender == mKeyboardFunView) {
                return handleKeyboardFunKey(v, event);
            }
            return false;
        }
    }

    /**
     * Closes the topmost layer in order: the guide popup, then the operation popup (which also
     * folds the tool bar), then the keyboard through its pack-up button. It does not call super,
     * so back does not leave the activity from here.
     */
    @Override
    public void onBackPressed() {
        if (mMotionPopup != null && mMotionPopup.isShowing()) {
            mMotionPopup.dismiss();
            return;
        }
        if (mOpPopup != null && mOpPopup.isShowing()) {
            mOpPopup.dismiss();
            mMenuToolBar.setVisibility(View.INVISIBLE);
            mMenuPopBar.setVisibility(View.VISIBLE);
            return;
        }

        // 键盘ctrl，功能，基本 处于显示状态
        if (mKeyboardCtrlView != null && mKeyboardCtrlView.isShow()) {
            clearKeyboardCtrlDown();
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_pack_up);
        }

    }

    /**
     * Clicks each latched modifier button (ctrl, shift, alt, win) and the more button again. The
     * ctrl row must already be inflated.
     */
    private void clearKeyboardCtrlDown() {
        if (mKeyboardCtrlView.isCtrlDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_ctrl);
        }

        if (mKeyboardCtrlView.isShiftDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_shift);
        }

        if (mKeyboardCtrlView.isAltDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_alt);
        }

        if (mKeyboardCtrlView.isWinDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_win);
        }

        if (mKeyboardCtrlView.isMoreDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_more_one);
        }
    }

    /**
     * Saves the requested orientation, allows user rotation, fullscreen and keep-screen-on while
     * visible, then restarts drawing and focus on the desktop view.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScreenOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDesktopView.startDraw();
        mDesktopView.requestFocus();
    }

    /**
     * Undoes onResume: clears both window flags, restores the saved orientation and stops drawing.
     */
    @Override
    public void onPause() {
        super.onPause();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.setRequestedOrientation(mScreenOrientation);
        mDesktopView.stopDraw();
    }

    /**
     * Screen size changes with rotation, so the mouse is re-placed. The small mouse goes to width
     * minus 95dp and 50dp down; the big mouse is centred.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mouse.isSmall()) {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
            mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
        } else {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
        }
    }

    /**
     * On each finger-down, folds the tool bar back into the pop bar when the touch lands outside
     * the tool bar's hit rect. This happens while the tool bar is shown, or while the ctrl row
     * exists but is hidden. The event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Masking drops the pointer-index bits so the action can be compared with ACTION_DOWN.
        int a = action & MotionEvent.ACTION_MASK;
        if ((mKeyboardCtrlView != null && !mKeyboardCtrlView.isShow() && a == MotionEvent.ACTION_DOWN) || (mMenuToolBar.isShown() && a == MotionEvent
                .ACTION_DOWN)) {
            mMenuToolBar.getHitRect(temp);
            if (!temp.contains((int) ev.getX(), (int) ev.getY())) {
                mMenuToolBar.setVisibility(View.INVISIBLE);
                mMenuPopBar.setVisibility(View.VISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A tap on the desktop folds the tool bar away, except while the ctrl row is shown.
     */
    @Override
    public void onSingleTap(MotionEvent event) {
        if (mKeyboardCtrlView != null && mKeyboardCtrlView.isShow()) {

        } else {
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the last status reported by the sound plugin, starting at 4 before any report.
     */
    class SoundListener implements IRemoteSoundChatListener {
        private int m_cnts;

        public SoundListener() {
            m_cnts = 4;
        }

        @Override
        public void onStatusChanged(int status, int value) {
            m_cnts = status;
        }
    }

    /**
     * Creates and connects the sound plugin once: a non-null mSndJni returns early. It is kept
     * even when ConnectPlugin returns false, so later calls do not retry. Both address and session
     * must be non-empty.
     */
    private void ConnectSoundPlugin() {
        if (mSndJni != null) {
            return;
        }

        if (address != null && session != null && !"".equals(address) && !"".equals(session)) {
            mSndJni = new RemoteSoundChatJni();
            mSndListener = new SoundListener();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            PluginParam pm = new PluginParam();
            pm.setAddress(address);
            pm.setSession(session);
            bConnect = mSndJni.ConnectPlugin(pm);
            Log.i("RemoteDesktopUI", "bConnect: " + bConnect + "address : " + address + "session : " + session);
        }
    }

    public void SoundStartCapture() {
        if (mSndJni != null) {
            mSndJni.startCapture();
        }
    }

    public void SoundStopCapture() {
        if (mSndJni != null) {
            mSndJni.stopCapture();
        }
    }

    /**
     * Removes the listener, stops capture and cancels the plugin, then drops the reference. It is
     * skipped when the connection never succeeded.
     */
    public void CancelSndJni() {
        if (mSndJni != null && bConnect == true) {
            Log.i("RemoteDesktopUI", "CancelSndJni");
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.CancelPlugin();
            mSndJni = null;
        }
    }

    /**
     * Unregisters from the desktop JNI before cancelling it, closes the operation popup, tears
     * down sound, and sets exitRemote for the layout listener before handing off to super.
     */
    @Override
    public void onDestroy() {
        if (mDesktopJni != null) {
            mDesktopJni.removeRemoteDesktopListener(this);
            mDesktopJni.removeConnectorListener(this);

            mDesktopJni.CancelPlugin();
        }

        if (mOpPopup != null) {
            mOpPopup.dismiss();
        }

        CancelSndJni();

        exitRemote = true;

        super.onDestroy();
    }

}
