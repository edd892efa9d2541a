/*
 * Keeps one page per tab in the fragments array, indexed like TAB_IDS, and builds each page lazily
 * on its first showing; later switches only hide and show pages. Every tab change goes through the
 * radio group: a tap, the initial check in onCreate and the GOTO_* events all call check. The
 * group's listener maps the id to an index and calls showTab. Two event buses are registered in
 * onCreate and unregistered in onDestroy: one serves the @Subscribe methods, the other the
 * onEventMainThread methods. onActivityResult chains the create-group flow from the picker to the
 * group-info screen to the new group chat.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.event.EventTags;
import com.iflytek.home.ui.main.mainPage.MyTouchListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.iflytek.IflytekQRScanAcitivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.BaseContactFragment;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.pin.PinDetailActivity;
import cn.rongcloud.rce.kit.ui.pin.PinCreateActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.widget.LoginStatusBar;
import cn.rongcloud.rce.kit.ui.widget.OptionMenu;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;

/**
 * The main screen: a tab bar over the home page, the conversation list, the contacts, the news
 * page and the personal centre. The home screens of com.iflytek.home are reached through their
 * ARouter paths; the home and news pages switch tabs through their GOTO_* events. The "+"
 * button's menu creates a group (people picker, then the group's name), scans a code or creates a PIN.
 * The contacts page shows its search bar, the way to the search center. The conversation list's tab
 * shows the bar of the account's PC or Web login (LoginStatusBar), handed the chat connection's status,
 * the login's statuses and the presence notifications. The shown tab is told it is visible
 * (setUserVisibleHint) and takes back on the home and news tabs; a push's initialTabIndex picks the
 * first tab.
 */
@Route(path = "/reckit/MainActivity")
public class MainActivity extends BaseNoActionbarActivity {
    static final String CONTACT_FRAGMENT = "cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment";
    static final String HOME_FRAGMENT_PATH = "/iflyapp/HomeFragment";
    static final String DISCOVER_FRAGMENT_PATH = "/iflyapp/DiscoverFragment";
    static final String USER_CENTRAL_FRAGMENT_PATH = "/iflyapp/UserCentralFragment";

    /**
     * Request codes: the picker's result leads to the group-info screen, whose result opens the
     * new chat.
     */
    private static final int CODE_CREATE_GROUP_PICKER = 22;
    private static final int CODE_CREATE_GROUP = 20;

    private static final int[] TAB_IDS = {R.id.rce_main_tab_home, R.id.rce_main_tab_chat,
            R.id.rce_main_tab_contact, R.id.rce_main_tab_discover, R.id.rce_main_tab_me};

    /**
     * Slot i holds the page for TAB_IDS[i]; null means not built yet, or not available in this
     * build.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup tabGroup;
    /**
     * Stays -1 until the first showTab, so nothing is hidden the first time.
     */
    private int currentTab = -1;
    private LoginStatusBar loginStatusBar;
    private final IMTask.ConnectStateObserver connectStateObserver = new IMTask.ConnectStateObserver() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            loginStatusBar.onConnectStatusChanged(status);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment state is dropped before super.onCreate, so the fragment manager
        // restores no pages that the fresh fragments array would not know of; showTab builds them
        // again.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_main);
        tabGroup = (RadioGroup) findViewById(R.id.rce_main_tabs);
        loginStatusBar = (LoginStatusBar) findViewById(R.id.rce_main_status_login);
        // The bar gets the current status at once; the observer added next passes on changes.
        loginStatusBar.onConnectStatusChanged(RongIMClient.getInstance().getCurrentConnectionStatus());
        IMTask.getInstance().addConnectStateObserver(connectStateObserver);
        // This bus delivers to the onEventMainThread methods below; the one registered later
        // delivers to the @Subscribe methods.
        io.rong.eventbus.EventBus.getDefault().register(this);
        // Set before the initial check below, so that check already runs showTab.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Only fragments of this activity's own manager are watched (not recursive). Any
        // BaseContactFragment gets its search bar shown each time its view is created.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof BaseContactFragment) {
                    ((BaseContactFragment) f).searchView.setVisibility(View.VISIBLE);
                }
            }
        }, false);
        EventBus.getDefault().register(this);
        // Defaults to index 1, the conversation list; a value outside 0 to 4 would throw when
        // indexing TAB_IDS.
        tabGroup.check(TAB_IDS[getIntent().getIntExtra("initialTabIndex", 1)]);
        // A tapped push's PIN, carried by the login chain from the welcome page, opens over the main screen.
        if (savedInstanceState == null && !TextUtils.isEmpty(getIntent().getStringExtra("pinUid"))) {
            startActivity(new Intent(this, PinDetailActivity.class).putExtra("pinUid", getIntent().getStringExtra("pinUid")));
        }
        final View option = findViewById(R.id.rce_main_option);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OptionMenu optionMenu = new OptionMenu(MainActivity.this);
                optionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.menuItemCreateGroup) {
                            // The picker's limit is the configured maximum group size; its result
                            // returns under CODE_CREATE_GROUP_PICKER.
                            SimpleContactMultiPickActivity.startPickForResult(MainActivity.this, CODE_CREATE_GROUP_PICKER, null, null,
                                    FeatureConfigManager.getInstance().getMaxGroupMemberCount(), 0, getString(R.string.rce_group_member_maximum));
                        } else if (view.getId() == R.id.menuItemStartScanning) {
                            startActivity(new Intent(MainActivity.this, IflytekQRScanAcitivity.class));
                        } else if (view.getId() == R.id.menuItemCreatePIN) {
                            startActivity(new Intent(MainActivity.this, PinCreateActivity.class));
                        }
                        // The menu is dismissed whichever item was tapped, including one with no
                        // action.
                        optionMenu.dismiss();
                    }
                });
                optionMenu.showAsDropDown(option);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen ends the flow here, at either step.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CODE_CREATE_GROUP_PICKER) {
            ArrayList<String> pickedIds = data.getStringArrayListExtra("pickedIds");
            // An empty or missing selection creates no group.
            if (pickedIds != null && pickedIds.size() > 0) {
                Intent intent = new Intent(this, SetGroupInfoActivity.class);
                intent.putStringArrayListExtra("groupMembers", pickedIds);
                startActivityForResult(intent, CODE_CREATE_GROUP);
            }
        } else if (requestCode == CODE_CREATE_GROUP && data.getStringExtra(Const.TARGET_ID) != null) {
            // Reached only when the group-info screen returned RESULT_OK with a target id; the
            // name extra may be null.
            IMTask.IMKitApi.startGroupChat(this, data.getStringExtra(Const.TARGET_ID), data.getStringExtra(Const.NAME));
        }
    }

    /** The home and news tabs take back themselves (their page's back, 首页, or 再按一次退出程序). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of back are handed to the page and consumed, so the
        // activity never finishes on back while such a page is shown. Other tabs fall through to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && currentTab >= 0 && fragments[currentTab] instanceof MyTouchListener) {
            ((MyTouchListener) fragments[currentTab]).backKeyTouch(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both buses and the connection observer, matching what onCreate
        // registered, so this activity is not called after it is destroyed.
        EventBus.getDefault().unregister(this);
        IMTask.getInstance().removeConnectStateObserver(connectStateObserver);
        io.rong.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTags.GOTO_HOME_FRAGMENT<?> event) {
        // check triggers the radio group's listener, which runs showTab; checking the tab already
        // shown changes nothing.
        tabGroup.check(R.id.rce_main_tab_home);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTags.GOTO_DISCOVER_FRAGMENT<?> event) {
        tabGroup.check(R.id.rce_main_tab_discover);
    }

    /**
     * The io.rong bus finds this method by its name, not by an annotation.
     */
    public void onEventMainThread(Event.LoginStatusEvent event) {
        loginStatusBar.onReceiveLoginStatusEvent(event);
    }

    public void onEventMainThread(PresenceNotificationMessage message) {
        loginStatusBar.onReceivePresenceNotificationEvent(message);
    }

    private void showTab(int index) {
        // Re-selecting the shown tab does nothing.
        if (index == currentTab) {
            return;
        }
        // The login bar belongs to the conversation list only (index 1).
        loginStatusBar.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
            // A hidden fragment stays added, so the hint is what tells the page it is off screen.
            fragments[currentTab].setUserVisibleHint(false);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            // A page that cannot be built is not added and stays null, so the next visit tries
            // again; meanwhile the container shows nothing.
            if (fragments[index] != null) {
                transaction.add(R.id.rce_main_container, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        // Committed at once, so the new page is attached before it gets its hint below. State loss
        // is allowed so that a switch after onSaveInstanceState does not throw. Example: the first
        // tap on contacts from chats hides chats (hint false), creates and adds contacts, commits,
        // gives hint true and sets currentTab to 2.
        transaction.commitNowAllowingStateLoss();
        if (fragments[index] != null) {
            fragments[index].setUserVisibleHint(true);
        }
        currentTab = index;
    }

    /** The tab's page; null when its screen is not in this build. */
    private Fragment createFragment(int index) {
        // The index order must match TAB_IDS: 0 home, 1 chats, 2 contacts, 3 news, and 4 or
        // anything else the personal centre.
        switch (index) {
            case 0:
                return routed(HOME_FRAGMENT_PATH);
            case 1:
                return new ConversationListFragment();
            case 2:
                try {
                    // The contacts page is built by class name through the fragment factory; if
                    // that throws, the tab gets no page instead of crashing.
                    return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), CONTACT_FRAGMENT);
                } catch (RuntimeException e) {
                    return null;
                }
            case 3:
                return routed(DISCOVER_FRAGMENT_PATH);
            default:
                return routed(USER_CENTRAL_FRAGMENT_PATH);
        }
    }

    private Fragment routed(String path) {
        // Only a Fragment result is used; anything else, null included, gives null.
        Object page = ARouter.getInstance().build(path).navigation(this);
        return page instanceof Fragment ? (Fragment) page : null;
    }
}
