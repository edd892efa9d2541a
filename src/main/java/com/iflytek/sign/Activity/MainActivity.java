/*
 * Hosts three tabs in a TabHost: LocationActivity, SignRecordWebActivity and
 * VacationManageWebActivity, switched by custom bottom buttons that swap icons and text colors.
 * onCreate requests runtime permissions, builds the tabs, handles a navigation extra that can open
 * the leave tab, and fires the notification-sound callback. Other code can hide or show the bottom
 * bar through the handler stored in ConstantSetting.mButtomViewHandle or the static
 * showBottonView. EventBus registration spans onStart to onStop, during which a
 * GOTO_VACATION_MANAGE event also switches to the leave tab.
 */
package com.iflytek.sign.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.githang.statusbar.StatusBarCompat;
import com.iflytek.base.ConstantSetting;
import com.iflytek.base.event.EventTags;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/iflyapp/signmain")
public class MainActivity extends TabActivity implements View.OnClickListener{

    private long mLstbackTime = -1000;
    private TabHost tabHost;

    private LinearLayout mSignLayout;
    private LinearLayout mSignRecordLayout;
    private LinearLayout mSettingLayout;
    private TextView mSignText;
    private TextView mSignRecordText;
    private TextView mSettingText;
    private ImageView mSignimg;
    private ImageView mSignRecordImg;
    private ImageView mSettingImg;
    /**
     * Static so showBottonView can reach the bar without an activity reference; null until
     * initView assigns it.
     */
    private static LinearLayout mMainBottonView;

    /**
     * Intent extra key; only the value 2 opens the leave tab, other values are ignored.
     */
    public static final String KEY_NAVIGATION = "navigation";
    public static final int VALUE_NAVIGATION_VACATIONMANAGE = 2;//请假管理

    /**
     * Tab tags and indicator labels, added in the order 0, 1, 2 that onClick relies on.
     */
    private static final String HOME = "打卡";

    private static final String RECORD = "记录";

    private static final String LEAVE = "请假";

    //权限获取
    private static String[] REQUIRED_PERMISSIONS={
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Matched against requestCode in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS=1;

    private String Tag = "MainActivity";

    @Override
    protected void onStart() {
        super.onStart();
        // Subscription lasts from onStart to onStop; a GOTO_VACATION_MANAGE event posted while the
        // activity is stopped does not reach toVacationManage.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.w();
        setContentView(R.layout.activity_sign_main);
        // initView must run before checkIntent, since checkIntent may click mSettingLayout, which
        // initView looks up.
        requestPermissions();
        initView();
        checkIntent();
        // Fires the notification-sound callback each time the activity is created.
        CallBackManager.getInstance().getNotificationSoundCallBack().onNotificationSoundCall();
    }

    @Override
    protected void onResume() {
        KLog.w();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.w();
        // setIntent makes checkIntent read the new extras instead of those that first started the
        // activity, e.g. when it is reused with a navigation request.
        setIntent(intent);
        checkIntent();
    }

    private void checkIntent() {
        if (getIntent().hasExtra(KEY_NAVIGATION)) {
            // Passes null because no event object exists; toVacationManage then skips removing a
            // sticky event.
            if (getIntent().getIntExtra(KEY_NAVIGATION, 0) == VALUE_NAVIGATION_VACATIONMANAGE) toVacationManage(null);
            // Removed after use so a later checkIntent on the same intent does not switch tabs
            // again.
            getIntent().removeExtra(KEY_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        // Not calling super keeps the back key from finishing this activity.
        return;//回退按钮不做处理
    }

    private void requestPermissions()
    {
        // Each permission is checked separately; if any one is missing, the whole
        // REQUIRED_PERMISSIONS list is requested, and the system prompts only for those not yet
        // granted.
        int iAudio = ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);
        int iCamera = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        int iLocation = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        int iCoarseLocation = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
        int iWriteStorage = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int iReadStorage = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
        int iPhone = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
        if (iAudio!=PackageManager.PERMISSION_GRANTED || iCamera!=PackageManager.PERMISSION_GRANTED ||
                iLocation!=PackageManager.PERMISSION_GRANTED || iCoarseLocation!=PackageManager.PERMISSION_GRANTED ||
                iWriteStorage!=PackageManager.PERMISSION_GRANTED || iReadStorage!=PackageManager.PERMISSION_GRANTED ||
                iPhone!=PackageManager.PERMISSION_GRANTED
                )
        {
            ActivityCompat.requestPermissions(this,REQUIRED_PERMISSIONS,REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // With && binding tighter than ||, the toast shows when the result array is empty
                // or when each of the first six results is denied; denying only the camera, for
                // example, shows nothing.
                if (grantResults.length <= 0 ||
                        (grantResults[0] != PackageManager.PERMISSION_GRANTED) &&
                        grantResults[1] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[3] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[4] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[5] != PackageManager.PERMISSION_GRANTED)
                    ToastUtil.show("权限申请被拒绝，请手动添加权限或者重新安装！");
                break;
            }
        }
    }

    private void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        mMainBottonView= (LinearLayout) findViewById(R.id.mainBottonView);
        mSignLayout = (LinearLayout) findViewById(R.id.signLayout);
        mSignRecordLayout = (LinearLayout) findViewById(R.id.signRecordLayout);
        mSettingLayout = (LinearLayout) findViewById(R.id.settingLayout);

        mSignText = (TextView) findViewById(R.id.signText);
        mSignRecordText = (TextView) findViewById(R.id.signRecordText);
        mSettingText = (TextView) findViewById(R.id.settingText);

        mSignimg = (ImageView) findViewById(R.id.signimg);
        mSignRecordImg = (ImageView) findViewById(R.id.signRecordImg);
        mSettingImg = (ImageView) findViewById(R.id.settingImg);

        mSignLayout.setOnClickListener(this);
        mSignRecordLayout.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);

        tabHost = getTabHost ();
        //打卡界面
        Intent signIntent = new Intent ( ).setClass (this, LocationActivity.class);
        // LocationActivity receives the scenes extra set to mix.
        signIntent.putExtra("scenes","mix");
        TabHost.TabSpec signTabSpec = tabHost.newTabSpec (HOME).setIndicator (HOME).setContent (signIntent);
        tabHost.addTab (signTabSpec);

        //记录界面
        Intent recordIntent = new Intent ( ).setClass (this, SignRecordWebActivity.class);
        TabHost.TabSpec recordTabSpec = tabHost.newTabSpec (RECORD).setIndicator (RECORD).setContent (recordIntent);
        tabHost.addTab (recordTabSpec);

        //请假界面
        Intent vacationIntent = new Intent ( ).setClass (this, VacationManageWebActivity.class);
        // CLEAR_TOP is set only on the leave tab's intent.
        TabHost.TabSpec vacationTabSpec = tabHost.newTabSpec (LEAVE).setIndicator (LEAVE).setContent (vacationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab (vacationTabSpec);

        // Tab 0 starts selected, so the first button gets the pressed icon and selected color and
        // the other two the normal ones.
        tabHost.setCurrentTab (0);
        setImageResources (R.drawable.ic_menu01_press, R.drawable.ic_menu02_nomal, R.drawable.ic_menu03_nomal);
        setTextViewColor (R.color.ry_tab_selected_3d8eef, R.color.ry_tab_unselected_a3a3a7, R.color.ry_tab_unselected_a3a3a7);
        // Published globally so other screens can send what 1 to hide the bar or what 2 to show
        // it.
        ConstantSetting.mButtomViewHandle=handler;
    }

    /**
     * Color resource ids in button order: sign, record, leave.
     */
    private void setTextViewColor(int signTextColor, int recordTextColor, int leaveTextColor) {
        mSignText.setTextColor (getResources().getColor(signTextColor));
        mSignRecordText.setTextColor (getResources().getColor(recordTextColor));
        mSettingText.setTextColor (getResources().getColor(leaveTextColor));
    }

    /**
     * Drawable ids in the same button order.
     */
    private void setImageResources(int signImgResId, int recordImgResId, int leaveImgResId) {
        mSignimg.setImageResource(signImgResId);
        mSignRecordImg.setImageResource(recordImgResId);
        mSettingImg.setImageResource(leaveImgResId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.signLayout) {
            // Tapping the current tab returns early, leaving the flag and visuals untouched.
            if(tabHost.getCurrentTab()==0){
                return;
            }
            // ISSIGNLOGANDSETTING is false only on the sign tab and true on the record and leave
            // tabs.
            ConstantSetting.ISSIGNLOGANDSETTING=false;
            tabHost.setCurrentTab (0);
            setImageResources (R.drawable.ic_menu01_press, R.drawable.ic_menu02_nomal, R.drawable.ic_menu03_nomal);
            setTextViewColor (R.color.ry_tab_selected_3d8eef, R.color.ry_tab_unselected_a3a3a7, R.color.ry_tab_unselected_a3a3a7);
        } else if (id == R.id.signRecordLayout) {
            if(tabHost.getCurrentTab()==1){
                return;
            }
            ConstantSetting.ISSIGNLOGANDSETTING=true;
            // This branch updates visuals before switching tab while the other two switch first;
            // the end state is the same.
            setImageResources (R.drawable.ic_menu01_nomal, R.drawable.ic_menu02_press, R.drawable.ic_menu03_nomal);
            setTextViewColor (R.color.ry_tab_unselected_a3a3a7, R.color.ry_tab_selected_3d8eef, R.color.ry_tab_unselected_a3a3a7);
            tabHost.setCurrentTab (1);
        } else if (id == R.id.settingLayout) {
            if(tabHost.getCurrentTab()==2){
                return;
            }
            ConstantSetting.ISSIGNLOGANDSETTING=true;
            tabHost.setCurrentTab (2);
            setImageResources (R.drawable.ic_menu01_nomal, R.drawable.ic_menu02_nomal, R.drawable.ic_menu03_press);
            setTextViewColor (R.color.ry_tab_unselected_a3a3a7, R.color.ry_tab_unselected_a3a3a7, R.color.ry_tab_selected_3d8eef);
        }
    }
    /**
     * Created during construction on the main thread, so messages update the bar on that thread;
     * what values other than 1 and 2 are ignored.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    mMainBottonView.setVisibility(View.GONE);
                    break;
                case 2:
                    mMainBottonView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Direct alternative to the handler; does nothing before initView sets the bar, and since it
     * touches a view it has to run on the UI thread.
     */
    public  static  void showBottonView(boolean isshow){
        if(mMainBottonView==null)return;
        if(isshow){
            mMainBottonView.setVisibility(View.VISIBLE);
        }else{
            mMainBottonView.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void toVacationManage(EventTags.GOTO_VACATION_MANAGE app) {
        KLog.i();
        mSettingLayout.performClick();
        // Removing the sticky copy stops it being redelivered to later subscribers; the null from
        // checkIntent skips this.
        if (app != null) EventBus.getDefault().removeStickyEvent(app);
    }
}
