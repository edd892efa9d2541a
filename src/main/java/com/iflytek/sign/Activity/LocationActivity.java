/*
 * Drives an attendance check-in screen. It gets a position fix from the AMap location client,
 * sends the encrypted coordinates with the stored user's account and token to the attendance
 * service, and shows whether the user may check in. A fix arrives in locationListener, passes to
 * mLocationHandler as message 2002, and postLocationToService posts it and fills the location
 * panel from the reply. The isSign flag makes getLoaction return early while a fix is being sought
 * or after a result panel is shown. isActive and isSureFlag tell onResume whether to start a new
 * round or restart the one-shot re-location timer, and check-in, gift and share results come back
 * through onActivityResult and swap the location panel for a result panel.
 */
package com.iflytek.sign.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.base.DateUtil;
import com.iflytek.base.DeviceIdUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.NetUtils;
import com.iflytek.base.PhoneUtil;
import com.iflytek.base.SecurityHelper;
import com.iflytek.base.StringUtil;
import com.iflytek.base.location.LocationManege;
import com.iflytek.compatible.CheckFaceRegAndGestureService;
import com.iflytek.compatible.pointevent.ActivityOnCreateEvent;
import com.iflytek.home.ui.main.webview.WebviewForUrlPageActivity;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.iflyapp.annotation.aspect.Permission;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityLocationBinding;
import com.iflytek.sign.presenter.LocationPresenter;
import com.iflytek.sign.view.LocationCustomDialog;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.IflySetting;
import com.iflytek.storage.sp.UserIflySetting;
import com.jakewharton.rxbinding.view.RxView;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observer;
import rx.functions.Action1;

/**
 * mViewBinding, mPresenter and mContext are not declared in this class, so they come from the
 * data-binding base class; this activity handles clicks on the title-bar buttons and the refresh
 * button itself.
 */
public class LocationActivity extends DataBindingActivity<ActivityLocationBinding,ViewDataBinding> implements View.OnClickListener {
    /**
     * Message code that getGreetings attaches to its reply text; mHandler does not inspect it and
     * shows whatever text arrives.
     */
    private static final int MESSAGE = 65568;

    private TextView mLocationTimeTextView;
    private TextView mLocationDateTextView;

    private LinearLayout mLeftBtnLayout;
    private ImageView mLeftImageView;
    private LinearLayout mRightBtnLayout;
    private TextView mTitleTextView;
    private ImageView mRightImageView;
    private TextView mRightTextView;
    private TextView mSignTimeTextView, mSignDateTextView, mSignPaiMinTextView;

    private TextView otherMessageTextView;
    private ImageView mBottomLineImg;
    private LinearLayout mRefresh_location_btn;
    private ImageView mRefresh_location_img;
    private RelativeLayout mLoactionView;
    private RelativeLayout mSignSuccLayout;

    private TextView mSure_sign_btn_result;
    private LinearLayout mSure_sign_layout_result;
    private ImageView mLocation_no_area;

    /**
     * Last accepted fix as longitude and latitude joined by an underscore. It is emptied at the
     * start of each getLoaction round and saved to settings as LANLNG when the user goes on to
     * check in.
     */
    private String mLocationData = "";
    private String mLocationAddress = "";
    /**
     * Area ID from the latest successful server reply, also stored in settings under
     * attendanceAreaID.
     */
    private String mAttendanceAreaID = "";

    /**
     * userInfo is loaded in myInitView and passed to the presenter, and getZysFunction overwrites
     * it; getGreetings uses the separate mUserInfo.
     */
    private UserInfo userInfo = null;
    private UserInfo mUserInfo = null;
    /**
     * Source code of the current fix as a string. The 2002 handler branch sets it from msg.arg1,
     * which locationListener fills with 6, and it is sent as PointType and saved as LANLNGTYPE.
     */
    private String mLantType = "";
    private TextView mLocationReusultTextView;
    /**
     * Set once a location round starts or a child screen returns a result; onResume skips starting
     * a new round when it is true, then clears it.
     */
    private boolean isActive = false;
    /**
     * Busy flag checked by getLoaction. It is true while a fix is being sought and after a sign or
     * gift result panel is shown, so neither refresh nor the timer starts a round then.
     * closeBtnAnim, cancleTimer, onDestroy and the 2002 handler branch clear it.
     */
    private boolean isSign = false;
    /**
     * One-shot timer that re-runs location after outTime minutes; startTimeLocation replaces it
     * and cancleTimer cancels it.
     */
    private Timer mLocationTimer = null;

    /**
     * GPS reminder dialog, kept so onResume can dismiss it once GPS is on and showLocationDialog
     * can dismiss an older one before showing a new one.
     */
    private LocationCustomDialog customDialog;

    /**
     * Point delivered by handler message 1109 and sent unchanged as GPSPoint; it stays empty if
     * that message never arrives.
     */
    private String mGpsPoint = "";

    private TextView mLocationServiceTextView;

    private LinearLayout ShowSuccLayout;
    private TextView showsuccTimeTextView, showsuccDateTextView, showsuccPaiMinTextView;

    private RelativeLayout giftSuccLayout;
    private TextView giftSuccTimeTextView, giftSuccDateTextView, giftSuccPaiMinTextview, otherGiftMessageTextView;

    /**
     * Replaced by the zysFunction value when getZysFunction gets a reply.
     */
    private Boolean voiceWrodSwitch = true;

    private LinearLayout colSignSuccLayout;
    private TextView colSignTimeTextView, colSignDateTextView, colSignPaiMinTextView;

    /**
     * Any connectivity change calls showLocationError, which only changes the screen when the
     * device is offline. The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                showLocationError();
            }
        }
    };

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread creating the activity. That lets the Timer thread in startTimeLocation
     * hand work back to the UI through it.
     */
    Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A filtered fix from locationListener. The branch stores it, takes the source
                // code from arg1 and clears isSign before posting, so a later getLoaction can run
                // while the request is in flight.
                case 2002:
                    String point = msg.obj.toString();
                    LogUtils.saveFileLog("高德经纬度已经获取到了===activity====" + point);
                    mLocationData = point;
                    mLantType = String.valueOf(msg.arg1);
                    isSign = false;
                    postLocationToService(mLocationData, mLantType);
                    break;
                // Posted by the startTimeLocation timer after outTime minutes, so the position
                // refreshes on the handler's thread rather than the timer thread.
                case 1108:
                    getLoaction();
                    break;
                case 1109:   //gps获取的经纬度
                    mGpsPoint = msg.obj.toString();
                    LogUtils.saveFileLog("gps经纬度已经获取到了===activity====" + mGpsPoint);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set when a reply allows check-in. onResume uses it once to restart the re-location timer
     * that onPause cancelled, then clears it.
     */
    private boolean isSureFlag = false;
    /**
     * Re-location delay in minutes, 10 until a successful reply supplies its OutTime field.
     */
    private int outTime = 10;
    /**
     * Consecutive failed requests: the first failure triggers one automatic retry, and the second
     * shows an error and resets the count to 0.
     */
    int errorCount=0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    /**
     * Order matters here: every view must be looked up before myInitView wires listeners and loads
     * the stored user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.w();
        // Activity-wide Realm instance, closed in onDestroy.
        realm = Realm.getDefaultInstance();
        mAMapLocationManager = LocationManege.getInstance();
        registerDateTransReceiver();//注册网络变化广播
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);

        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnLayout.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(R.id.mRightImageView);
        mRightTextView = (TextView) findViewById(R.id.mRightTextView);

        mLocationTimeTextView = (TextView) findViewById(R.id.locationTimeTextView);
        mLocationDateTextView = mViewBinding.locationDateTextView;
        mLocationReusultTextView =  mViewBinding.locationResultTextView;
        mRefresh_location_btn = mViewBinding.refreshLocationBtn;
        mRefresh_location_img = mViewBinding.refreshLocationImg;

        mSure_sign_layout_result = mViewBinding.sureSignLayoutResult;
        mLoactionView = mViewBinding.loactionView;
        mSure_sign_btn_result = mViewBinding.sureSignBtnResult;
        mLocationServiceTextView = mViewBinding.locationServiceTextView;
        mBottomLineImg = (ImageView) findViewById(R.id.bottomLineImg);
        mBottomLineImg.setVisibility(View.GONE);

        mSignSuccLayout = (RelativeLayout) findViewById(R.id.signSucLayout);
        mSignTimeTextView = (TextView) findViewById(R.id.signTimeTextView);
        mSignDateTextView = (TextView) findViewById(R.id.signDateTextView);
        mSignPaiMinTextView = (TextView) findViewById(R.id.signPaiMinTextView);
        otherMessageTextView = (TextView) findViewById(R.id.otherMessageTextView);

        ShowSuccLayout = (LinearLayout) findViewById(R.id.ShowSuccLayout);
        showsuccTimeTextView = (TextView) findViewById(R.id.showsuccTimeTextView);
        showsuccDateTextView = (TextView) findViewById(R.id.showsuccDateTextView);
        showsuccPaiMinTextView = (TextView) findViewById(R.id.showsuccPaiMinTextView);

        giftSuccLayout = (RelativeLayout) findViewById(R.id.giftSucLayout);
        giftSuccTimeTextView = (TextView) findViewById(R.id.giftTimeTextView);
        giftSuccDateTextView = (TextView) findViewById(R.id.giftDateTextView);
        giftSuccPaiMinTextview = (TextView) findViewById(R.id.signGiftTextView);
        otherGiftMessageTextView = (TextView) findViewById(R.id.otherGiftMessageTextView);

        colSignSuccLayout = (LinearLayout) findViewById(R.id.colSignSucLayout);
        colSignTimeTextView = (TextView) findViewById(R.id.colSignTimeTextView);
        colSignDateTextView = (TextView) findViewById(R.id.colsignDateTextView);
        colSignPaiMinTextView = (TextView) findViewById(R.id.colSignPaiMinTextView);

        myInitView();
        // The presenter receives userInfo as myInitView loaded it, which may be null when no user
        // row exists.
        mPresenter = new LocationPresenter(this,mViewBinding, userInfo);
        mPresenter.defaultAction();
        // The tip link opens the attendance notes page in a web view without a title bar.
        mViewBinding.signTipLinkText.setOnClickListener(view -> {
            Intent intent = WebviewForUrlPageActivity.getNoTitleIntent(mContext);
            intent.putExtra("url", MethodCode.KQSM_URL);
            mContext.startActivity(intent);
        });
        // The routed object is cast and used directly, so the route must resolve to a
        // CheckFaceRegAndGestureService.
        CheckFaceRegAndGestureService service = (CheckFaceRegAndGestureService) ARouter.getInstance().build("/iflyapp/SignOutService").navigation();
        service.check(this);
        IFlyCollector.onEvent(new ActivityOnCreateEvent().setObjectId(getClass().getSimpleName()));
    }

    /**
     * The filter has high priority, and the receiver is matched by the unregisterReceiver call in
     * onDestroy.
     */
    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mNetReceiver, filter);
    }

    /**
     * Does nothing while connected. Offline, it resets to the location panel with a check-network
     * message and the refresh button, hides the check-in button and stops the spinner, which also
     * clears isSign.
     */
    private void showLocationError() {
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("请检查您的网络连接");
            mLoactionView.setVisibility(View.VISIBLE);
            mSignSuccLayout.setVisibility(View.GONE);
            mLocationReusultTextView.setText("\n\n请检查您的网络");
            mRefresh_location_btn.setVisibility(View.VISIBLE);
            mViewBinding.locationStatusImg.setImageResource(R.drawable.location_status_search);
            mSure_sign_layout_result.setVisibility(View.GONE);
            closeBtnAnim();
        }
    }

    /**
     * The back arrow routes to the main screen and refresh starts a new location round. The share
     * button opens ShowActivity with the time and date shown, and its result returns under request
     * code 1201.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            ARouter.getInstance().build("/reckit/MainActivity").navigation(this);
        } else if (id == R.id.refresh_location_btn) {
            getLoaction();
        } else if (id == R.id.mRightBtnView) {
            Intent intent = new Intent(LocationActivity.this, ShowActivity.class);
            intent.putExtra("TIME", mLocationTimeTextView.getText().toString());
            intent.putExtra("DATE", mLocationDateTextView.getText().toString());
            LocationActivity.this.startActivityForResult(intent, 1201);
            LocationActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Left empty; view setup is done in myInitView, which onCreate calls after every view field is
     * assigned.
     */
    @Override
    public void initView() {

    }

    /**
     * Sets up the title bar (hidden left text, back icon, share text on the right) and loads the
     * first stored UserInfo, leaving userInfo null when the table is empty.
     */
    public void myInitView() {

        mRightBtnLayout.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.INVISIBLE);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("晒一晒");
        mRightBtnLayout.setOnClickListener(this);
        mLeftTextView.setVisibility(View.INVISIBLE);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.home_back);
        mLeftBtnLayout.setOnClickListener(this);
        mTitleTextView.setText("位置");
        mRefresh_location_btn.setOnClickListener(this);

        // throttleFirst drops further taps for 2 seconds after one is handled, so a quick double
        // tap opens only one SignWordActivity.
        RxView.clicks(mSure_sign_btn_result).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Stops the re-location timer before leaving for the check-in screen; cancleTimer
                // also clears isSign.
                cancleTimer();
                showLocationError();
                Intent intent = new Intent(LocationActivity.this, SignWordActivity.class);
                if (mPresenter instanceof LocationPresenter) {
                    intent.putExtra("giftSwitch", ((LocationPresenter) mPresenter).isGiftSwitch());
                    intent.putExtra("wordSwitch", ((LocationPresenter) mPresenter).isWordSwitch());
                }
                // The fix and its source code are saved to settings under LANLNG and LANLNGTYPE
                // rather than put in the intent.
                UserIflySetting.getInstance().setSetting("LANLNG", mLocationData);
                UserIflySetting.getInstance().setSetting("LANLNGTYPE", mLantType);
                LogUtils.info("mLocationData==========" + mLocationData);
                LogUtils.info("mLantType==========" + mLantType);
                startActivityForResult(intent, 1101);
            }
        });
        // With an empty table the size is 0, so userInfo stays null.
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
    }

    /**
     * Runs before onResume when a child screen returns. Setting isActive here stops onResume from
     * starting a fresh location round, and clearing isSureFlag stops it restarting the timer. The
     * resultCode > 0 test only admits custom codes, since the platform's RESULT_OK is -1 and
     * RESULT_CANCELED is 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("requestCode====" + requestCode + "=======resultCode====" + resultCode);
        switch (requestCode) {
            case 1101:
                isActive = true;
                isSureFlag = false;
                // Checked before the positive-code branch, so a relocate result re-runs location
                // instead of showing a result panel.
                if (resultCode == SignWordActivity.RESULT_RELOCATE) {
                    getLoaction();                       //刷新获取位置
                } else if (resultCode > 0) {
                    switch (resultCode) {
                        // Codes 1102, 1103, 1105 and 1106 all show the same check-in panel built
                        // from DATECONTENT, CONTENT and OTHER.
                        case 1102:
                            setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"), data.getStringExtra("OTHER"));
                            break;

                        case 1103:
                            setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"), data.getStringExtra("OTHER"));
                            break;

                        case 1105:
                            setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"), data.getStringExtra("OTHER"));
                            break;

                        case 1106:
                            setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"), data.getStringExtra("OTHER"));
                            break;

                        // The gift result uses the ATIME and GIFTINFO keys and shows the gift
                        // panel.
                        case 1108:
                            setGiftSuccData(data.getStringExtra("ATIME"), data.getStringExtra("GIFTINFO"), data.getStringExtra("OTHER"));
                            break;

                        // Code 1109 reads ATIME and COLINFO and shows them in the check-in panel
                        // through setSignSuccData.
                        case 1109:
                            setSignSuccData(data.getStringExtra("ATIME"), data.getStringExtra("COLINFO"), data.getStringExtra("OTHER"));
                            break;
                        // Any other positive code leaves the screen unchanged.
                        default:
                            break;
                    }
                }
                break;
            // Share screen result: a relocate code re-runs location, and another positive code
            // shows the share panel from DATECONTENT and CONTENT.
            case 1201:
                isActive = true;
                isSureFlag = false;
                if (resultCode == ShowActivity.RESULT_RELOCATE) {
                    getLoaction();
                } else if (resultCode > 0) {
                    setShowSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"));
                }
                break;
        }
    }

    /**
     * Shows only the share panel and hides the share button. Unlike the sign and gift setters, it
     * leaves isSign unchanged.
     */
    private void setShowSuccData(String DateContent, String Content) {
        IFlyCollector.onEvent(new ActivityOnCreateEvent().setObjectId("show_result#" + DateContent + "#" + Content));
        mLoactionView.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.GONE);
        colSignSuccLayout.setVisibility(View.GONE);
        giftSuccLayout.setVisibility(View.GONE);
        mRightBtnLayout.setVisibility(View.INVISIBLE);
        ShowSuccLayout.setVisibility(View.VISIBLE);
        // DateContent feeds three lines: server time for the clock, then a yearless date and
        // weekday split by a line break. Content is rendered as HTML.
        String da = DateUtil.getNoYearFormatDateStr(DateContent);
        showsuccTimeTextView.setText(DateUtil.getServerTime(DateContent));
        showsuccDateTextView.setText(da + "\n" + DateUtil.getWeekFarmat(DateContent));
        showsuccPaiMinTextView.setText(Html.fromHtml(Content));
    }

    //上下班成功提示
    private void setSignSuccData(String DateContent, String Content, String Other) {
        // Reports the result to the collector with Other passed through StringUtil.removeNull. It
        // then sets isSign so getLoaction returns early while this panel is up, and shows only the
        // check-in panel.
        IFlyCollector.onEvent(new ActivityOnCreateEvent().setObjectId("sign_result#" + DateContent + "#" + Content + "#" + StringUtil.removeNull(Other)));
        isSign = true;

        mLoactionView.setVisibility(View.GONE);
        ShowSuccLayout.setVisibility(View.GONE);
        colSignSuccLayout.setVisibility(View.GONE);
        giftSuccLayout.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.VISIBLE);

        String da = DateUtil.getNoYearFormatDateStr(DateContent);
        mSignTimeTextView.setText(DateUtil.getServerTime(DateContent));
        mSignDateTextView.setText(da + "  " + DateUtil.getWeekFarmat(DateContent));
        mSignPaiMinTextView.setText(Html.fromHtml(Content));
        otherMessageTextView.setText(Html.fromHtml(StringUtil.removeNull(Other)));
    }

    //赠送成功
    private void setGiftSuccData(String ATime, String GiftInfo, String Other) {
        // Same pattern as setSignSuccData but for the gift panel. Other goes into the collector
        // event as received and through removeNull only for display.
        IFlyCollector.onEvent(new ActivityOnCreateEvent().setObjectId("gift_result#" + ATime + "#" + GiftInfo + "#" + Other));
        isSign = true;
        mLoactionView.setVisibility(View.GONE);
        ShowSuccLayout.setVisibility(View.GONE);
        colSignSuccLayout.setVisibility(View.GONE);
        giftSuccLayout.setVisibility(View.VISIBLE);
        mSignSuccLayout.setVisibility(View.GONE);
        String da = DateUtil.getNoYearFormatDateStr(ATime);
        giftSuccTimeTextView.setText(DateUtil.getServerTime(ATime));
        giftSuccDateTextView.setText(da + "  " + DateUtil.getWeekFarmat(ATime));
        giftSuccPaiMinTextview.setText(Html.fromHtml(GiftInfo));
        otherGiftMessageTextView.setText(Html.fromHtml(StringUtil.removeNull(Other)));
    }

    /**
     * Shows only the colSign panel, with a server-time clock, a yearless date and a weekday from
     * ATime, plus ColInfo as HTML. It sets isSign like the other result setters.
     */
    private void setColSignSuccData(String ATime, String ColInfo) {
        isSign = true;
        mLoactionView.setVisibility(View.GONE);
        ShowSuccLayout.setVisibility(View.GONE);
        colSignSuccLayout.setVisibility(View.VISIBLE);
        giftSuccLayout.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.GONE);
        String da = DateUtil.getNoYearFormatDateStr(ATime);
        colSignTimeTextView.setText(DateUtil.getServerTime(ATime));
        colSignDateTextView.setText(da + "  " + DateUtil.getWeekFarmat(ATime));
        colSignPaiMinTextView.setText(Html.fromHtml(ColInfo));
    }

    private static final int REQUEST_PERMISSIONS = 1;

    private static String[] REQUIRED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Permission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS})
    private void getLoaction() {
        try {
            if (!NetUtils.isConnected(this)) {
                ToastUtil.show("请检查您的网络连接");
                return;
            }
            if (isSign) {
                return;
            }
            mLocationData = "";
            mLocationAddress = "";
            isSign = true;
            showGetLoactionView();
            // The location singleton is fetched again if the field is null.
            if (mAMapLocationManager == null) {
                mAMapLocationManager = LocationManege.getInstance();
            }
            // The fix arrives later, asynchronously, in locationListener.
            mAMapLocationManager.startLocation(locationListener);
        } catch (Exception ex) {
            isSign = false;
            LogUtils.saveFileLog("getLoaction  位置获取＝＝＝＝" + ex.toString());
            closeBtnAnim();
        }
        // Reached after a start or a caught exception, but not after the two early returns.
        isActive = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opened in onCreate and closed in onDestroy; getGreetings also reassigns and closes this
     * field.
     */
    private Realm realm;

    /**
     * Shared location client singleton; locationListener stops it after an accepted fix, and
     * onDestroy destroys it.
     */
    private LocationManege mAMapLocationManager;

    /**
     * Opens its own Realm and reads the first UserInfo; with no stored user it closes Realm and
     * sends nothing. Otherwise it copies the user's fields into the request map before
     * realm.close(), because managed Realm objects cannot be read after their instance closes.
     */
    private void postLocationToService(String LngLat, String LantType) {

        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results1 = realm.where(UserInfo.class).findAll();
        UserInfo userInfos = null;
        if (results1.size() != 0) {
            userInfos = results1.first();
        }

        // The current time in milliseconds is both the TimeStamp field and the second argument to
        // aesEncrypt, so the same string is used for both.
        String Time = "" + System.currentTimeMillis();
        String lnglantSe = SecurityHelper.aesEncrypt(LngLat, Time);
        Map<String, String> map = new HashMap<>();
        if (userInfos != null) {
            map.put("UserAccount", userInfos.getUserAccount());
            map.put("OpeType", "Client001");
            map.put("TimeStamp", Time);
            map.put("IMEI", DeviceIdUtil.getDeviceId(this));
            map.put("Token", userInfos.getToken());
            map.put("UserID", userInfos.getUserCode());
            map.put("GPSPoint", mGpsPoint);
            map.put("LngLat", lnglantSe);
            // PointType takes the field mLantType, which the 2002 handler sets just before the
            // call, rather than the LantType parameter; both hold the same value on that path.
            map.put("PointType", mLantType);
            realm.close();

            // kaoqin sends the request map, and this observer handles the reply or the failure.
            SignApiFactory.kaoqin(map).subscribe(new Observer<Map<String, Object>>() {
                @Override
                public void onCompleted() {
                    LogUtils.info("login===============++++完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.info("login===============++++失败" + e.toString());
                    closeBtnAnim();
                    if (errorCount == 0) {
                        getLoaction();
                        errorCount++;
                    } else {
                        mLocationReusultTextView.setText("网络异常，请重试");
                        ToastUtil.show("网络异常，请重试");
                        errorCount = 0;
                    }
                }

                @Override
                public void onNext(Map<String, Object> s) {
                    LogUtils.info("login===============++++成功" + s.toString());
                    JSONObject jsonObject = new JSONObject(s);
                    closeBtnAnim();
                    errorCount = 0;
                    try {
                        // PointType 6 is the AMap source set by locationListener; the log line
                        // tells it apart from any other source.
                        if ("6".equals(mLantType)) {
                            LogUtils.saveFileLog("当前位置通过——>高德获取");
                        } else {
                            LogUtils.saveFileLog("当前位置通过——>百度获取");
                        }
                        if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                            String decodedContent = URLDecoder.decode(jsonObject.getString("Content"), "UTF-8");
                            if (!TextUtils.isEmpty(decodedContent)) {
                                JSONObject content = new JSONObject(decodedContent);
                                String currentPosition = content.getString("CurrentPosition");
                                String ServerTime = content.getString("ServerTime");
                                // ServerTime is replaced by its yearless form for the date line,
                                // while the clock and weekday are still computed from the raw
                                // value in content.
                                ServerTime = DateUtil.getNoYearFormatDateStr(ServerTime);
                                String canAttendance = content.getString("CanAttendance");
                                outTime = Integer.parseInt(content.getString("OutTime"));

                                LogUtils.saveFileLog("jsonObject=======－－－－" + jsonObject.getString("Content"));
                                LogUtils.saveFileLog("currentPosition=======－－－－" + currentPosition);

                                mLocationTimeTextView.setText(DateUtil.getServerTime(content.getString("ServerTime")));
                                mLocationDateTextView.setText(ServerTime + "  " + DateUtil.getWeekFarmat(content.getString("ServerTime")));
                                mAttendanceAreaID = content.getString("AttendanceAreaID");
                                UserIflySetting.getInstance().setSetting("attendanceAreaID", mAttendanceAreaID);
                                // CanAttendance must be exactly the string true. On a match, the
                                // position and check-in button are shown and the re-location timer
                                // is armed. Any other value shows the out-of-range message and may
                                // prompt the user to enable GPS.
                                if (canAttendance.equals("true")) {
                                    mLocationReusultTextView.setText(currentPosition);
                                    mRefresh_location_btn.setVisibility(View.GONE);
                                    mViewBinding.locationStatusImg.setImageResource(R.drawable.location_status_succeed);
                                    mSure_sign_layout_result.setVisibility(View.VISIBLE);
                                    startTimeLocation();
                                    isSureFlag = true;
                                } else {
                                    mLocationReusultTextView.setText("您目前不在打卡范围内，不可以打卡哦！");
                                    closeBtnAnim();
                                    showLocationDialog();
                                }
                            }
                        } else if ("10100".equalsIgnoreCase(jsonObject.getString("ErrorCode"))) {
                            mLocationReusultTextView.setText("没有获取到位置信息");
                            ToastUtil.show("登录已过期，请重新登录！");
                            // Opens a separate instance, which is closed right after the
                            // transaction.
                            Realm tokenRealm = Realm.getDefaultInstance();
                            tokenRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                                    userInfo.setToken("");
                                }
                            });
                            tokenRealm.close();
                            ARouter.getInstance().build("/iflyapp_login/login").navigation();
                            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            realm.close();
        }
    }

    /**
     * AsyncTask that runs postLocationToService with the current fields on a background thread.
     */
    class postLocationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            postLocationToService(mLocationData, mLantType);
            return null;
        }
    }

    /**
     * Replaces any running timer with one new task that fires once after outTime minutes; outTime
     * 10 gives 10 * 60000 = 600000 ms. The task runs on the Timer thread, so it only posts message
     * 1108 and lets mLocationHandler call getLoaction.
     */
    private void startTimeLocation() {
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
        mLocationTimer = new Timer();
        final TimerTask timerLocationTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1108;
                mLocationHandler.sendMessage(message);
            }
        };
        mLocationTimer.schedule(timerLocationTask, outTime * 60000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancleTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PhoneUtil.isOPenGPS(this)) {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }
        if (!isActive) {
            getLoaction();
        }
        if (isSureFlag) {
            startTimeLocation();
        }
        isSureFlag = false;
        isActive = false;
    }

    /**
     * Current spinner animation; null when none is running.
     */
    Animation animation_rotate = null;

    /**
     * Spins the refresh icon around its centre by -720 degrees every 500 ms, repeating until
     * closeBtnAnim. It also resets the location panel to its searching state.
     */
    private void showGetLoactionView() {
        animation_rotate = new RotateAnimation(0f, -720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation_rotate.setRepeatCount(Animation.INFINITE);
        animation_rotate.setInterpolator(new LinearInterpolator());
        animation_rotate.setDuration(500);
        mRefresh_location_img.startAnimation(animation_rotate);

        mLoactionView.setVisibility(View.VISIBLE);
        mSignSuccLayout.setVisibility(View.GONE);
        mLocationReusultTextView.setText("\n\n正在获取位置中...");
        mRefresh_location_btn.setVisibility(View.VISIBLE);
        mViewBinding.locationStatusImg.setImageResource(R.drawable.location_status_search);
        mSure_sign_layout_result.setVisibility(View.GONE);
    }

    /**
     * Stops and discards the spinner and clears isSign, so every path that calls it also lets the
     * next getLoaction proceed.
     */
    private void closeBtnAnim() {
        mRefresh_location_img.clearAnimation();
        if (animation_rotate != null) {
            animation_rotate.cancel();
            animation_rotate = null;
        }
        isSign = false;
    }

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored and a fix with an error code is only logged; in both cases
            // destroyLocation is not called.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。

                    StringBuffer sb = new StringBuffer(256);
                    sb.append("time : ");
                    sb.append(aMapLocation.getTime());
                    sb.append(";位置信息：");
                    sb.append(aMapLocation.getAddress());
                    sb.append(";定位类型：");
                    sb.append(aMapLocation.getLocationType());
                    sb.append(";定位精度：");
                    sb.append(aMapLocation.getAccuracy());

                    LogUtils.saveFileLog(mLocationData + "位置信息－－－－" + sb.toString());
                    LogUtils.info(mLocationData + "位置信息－－－－" + sb.toString());
                    IFlyCollector.onEvent(new ActivityOnCreateEvent().setObjectId("onLocationChanged#" + sb.toString()));

                    // Fixes whose accuracy value exceeds 1500 return here without stopping the
                    // client, so they never reach the server; 2000 returns, 80 continues.
                    if (aMapLocation.getAccuracy() > 1500) {
                        return;
                    }
                    // Stores longitude_latitude, so longitude 117.2 and latitude 31.8 become
                    // 117.2_31.8. It hands the value to the handler with arg1 6 instead of posting
                    // from the callback.
                    mLocationData = aMapLocation.getLongitude() + "_" + aMapLocation.getLatitude();
                    mLocationAddress = aMapLocation.getAddress();
                    Message msg = new Message();
                    msg.what = 2002;
                    msg.arg1 = 6;  //高德6
                    msg.obj = mLocationData;
                    mLocationHandler.sendMessage(msg);

                    //关闭定位
                    if (mAMapLocationManager != null) {
                        mAMapLocationManager.destroyLocation();
                    }
                } else {
                    LogUtils.showLog("AmapErr", "Location ERR:" + aMapLocation.getErrorCode());
                    LogUtils.saveFileLog("Location ERR:" + aMapLocation.getErrorCode());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        unregisterReceiver(mNetReceiver);
        cancleTimer();
        isSign = false;
        LocationManege.getInstance().destroyLocation();
    }

    /**
     * Stops the re-location timer and also clears isSign, so the next getLoaction is not blocked.
     */
    private void cancleTimer() {
        isSign = false;
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    /**
     * Shows the GPS reminder only when GPS is off and the GPSHINTFALG don't-remind flag is false.
     * A dialog still on screen is dismissed first, so only one is visible.
     */
    private void showLocationDialog() {
        boolean gpsHintFlag = IflySetting.getInstance().getBoolean("GPSHINTFALG", false);
        if (!PhoneUtil.isOPenGPS(this) && !gpsHintFlag) {
            if (customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = new LocationCustomDialog(this, R.style.dialogStyle, R.layout.dialog_location);
            customDialog.show();
            customDialog.setTitleAndContent("提醒", "如果您在室外，\nGPS定位会更准确，请开启！");
            customDialog.getLeftBtn().setText("取消");
            customDialog.getRightBtn().setText("开启");
            // Opens the system location settings screen and closes the dialog.
            customDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    customDialog.dismiss();
                }
            });
            customDialog.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            // Toggles GPSHINTFALG and the checkbox image; while it is true, later
            // showLocationDialog calls show nothing.
            customDialog.getGPShitView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IflySetting.getInstance().getBoolean("GPSHINTFALG", false)) {
                        IflySetting.getInstance().setSetting("GPSHINTFALG", false);
                        customDialog.getImageView().setImageResource(R.drawable.ic_check_nomal);
                    } else {
                        IflySetting.getInstance().setSetting("GPSHINTFALG", true);
                        customDialog.getImageView().setImageResource(R.drawable.ic_check_press);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        ARouter.getInstance().build("/reckit/MainActivity").navigation(this);
    }

    /**
     * Requests method B100000018 with the first stored user's account and token, then sets
     * voiceWrodSwitch from content.zysFunction. A reply without that field keeps the previous
     * value.
     */
    private void getZysFunction() {
        RealmResults<UserInfo> results = Realm.getDefaultInstance().where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", userInfo.getUserAccount());
        map.put("token", userInfo.getToken());
        map.put("methodCode", "B100000018");
        ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("ResetActivity===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("ResetActivity===============++++失败" + e.toString());
            }

            @Override
            public void onNext(Map<String, Object> s) {
                KLog.i(s);
                LogUtils.showLog("TAG", "获取数据--------成功" + s.toString());
                JSONObject jsonObject = new JSONObject(s);
                try {
                    boolean tag = jsonObject.getJSONObject("content").getBoolean("zysFunction");
                    voiceWrodSwitch = tag;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests method B100000022 and passes the reply's message text to mHandler, which shows it
     * in the location service text view. A reply without result or message throws on lookup, so
     * nothing is shown.
     */
    private void getGreetings() {
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            mUserInfo = results.first();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", mUserInfo.getUserAccount());
        map.put("token", mUserInfo.getToken());
        map.put("methodCode", "B100000022");
        // 只记录请求字段名，不记录 token
        KLog.i(map.keySet().toString());
        realm.close();
        ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("ResetActivity===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("ResetActivity===============++++失败" + e.toString());
            }

            @Override
            public void onNext(Map<String, Object> s) {
                LogUtils.showLog("TAG", "获取数据--------成功" + s.toString());
                JSONObject jsonObject = new JSONObject(s);
                KLog.i(jsonObject.toString());
                try {
                    jsonObject.getString("result");
                    String message = jsonObject.getString("message");
                    mHandler.obtainMessage(MESSAGE, message).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private TextView mLeftTextView;
    /**
     * Bound to the main looper explicitly, so messages from any thread update the view on the UI
     * thread; msg.what is not checked.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mLocationServiceTextView.setText(msg.obj.toString());
            super.handleMessage(msg);
        }
    };


}
