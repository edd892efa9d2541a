/*
 * Lets the user pick which app entry opens as their home page, from a list filtered by what the
 * stored user is authorised for. onCreate reads the first UserInfo from Realm, builds parallel
 * id/name/icon lists, drops entries that are not granted, and binds them to a ListView through
 * myAdapter, which highlights the row at pos. Saving writes the chosen id into
 * UserInfo.loginApplication and then sends it to the server through ApiFactory.login. The "restore
 * default" dialog instead clears that id and sends the same request from an AsyncTask. Server
 * replies are parsed into a success flag and a message, and token errors are routed through
 * mHandler, which clears the stored token and reopens LoginActivity.
 */
package com.iflytek.sign;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.iflytek.base.LogUtils;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.databinding.ActivityDefaulthomepageBinding;
import com.iflytek.storage.model.DefaulyHomepageParam;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

@Route(path = "/iflyapp/DefaulyHomepage")
public class DefaulyHomepage extends DataBindingActivity<ActivityDefaulthomepageBinding,ViewDataBinding> implements View.OnClickListener {
    private TextView mTitleTextView;
    private ImageView mRightImageView;
    private LinearLayout mLeftBtnLayout;
    private LinearLayout mRightBtnLayout;
    private TextView    mRightTextView;

    private ListView  lisView;
    private Button default_homepage_button;


    /**
     * appNames, appIds and appIcons are parallel arrays in which index i describes one entry, so
     * their lengths must match; the copy loop in onCreate indexes all three by appIds.length.
     */
    private String[] appNames = { "考勤" };

    private String[] appIds = {"10001"};// 应用ID

    private int[] appIcons = {R.drawable.kaoqing};

    /**
     * Ids the user may choose. The array stays empty unless onCreate finds an auth application on
     * the stored user.
     */
    private String[] grantedAppIds = {};// 应用ID


    /**
     * These working copies are shrunk by the filter in onCreate, and a ListView position equals an
     * index into each of them.
     */
    private ArrayList<String> appIdArray = new ArrayList<String>();
    private ArrayList<String> appNameArray = new ArrayList<String>();
    private ArrayList<Integer> appIcoArray = new ArrayList<Integer>();
    /**
     * Holds the first stored UserInfo, or null when Realm has none; the code below checks for null
     * before using it.
     */
    private UserInfo mUserInfo;
    /**
     * Opened in onCreate and closed in onDestroy. The main-thread transactions and the handler use
     * it.
     */
    private Realm mRealm;
    /**
     * Built on the first tap of the right header button and reused for later taps.
     */
    private AlertView alertView;



    @Override
    public int getLayoutId() {
        return R.layout.activity_defaulthomepage;
    }


    /**
     * Left empty; the view setup happens in onCreate instead.
     */
    @Override
    public void initView() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be opened before the query below; onDestroy closes it.
        mRealm = Realm.getDefaultInstance();

        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightImageView = (ImageView) findViewById(R.id.mRightImageView);
        mRightTextView = (TextView) findViewById(R.id.mRightTextView);

        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);

        mTitleTextView.setText("默认首页");

        lisView  = mViewBinding.defaultHomepageListview;//ListView的组件


        mRightBtnLayout.setOnClickListener(this);
        mLeftBtnLayout.setOnClickListener(this);
        mViewBinding.defaultHomepageButton.setOnClickListener(this);

        //读取本地数据库
        RealmResults<UserInfo> result = mRealm.where(UserInfo.class).findAll();
        // Only the first UserInfo is used. With none stored, mUserInfo stays null, and both the
        // grant and the preselection below are skipped.
        if (result.size() != 0) {
            mUserInfo = result.first();
        }

        // The right header button shows text rather than an image, and onClick turns a tap on it
        // into the restore-default confirmation.
        mRightBtnLayout.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.GONE);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("恢复默认");

        // Copies every built-in entry into the working lists. With the current arrays this is one
        // entry, id "10001", with its name and icon.
        for (int i = 0; i < appIds.length; i++) {
            appIdArray.add(appIds[i]);
            appNameArray.add(appNames[i]);
            appIcoArray.add(appIcons[i]);
        }


        // grantedAppIds starts empty, so without an auth application every built-in id is removed
        // below and the list shows nothing; with one, only 10001 is kept.
        if (mUserInfo != null && mUserInfo.getAuthApplication() != null) {
            grantedAppIds = new String[]{"10001"};
        }

        // Any built-in id missing from grantedAppIds is dropped from all three lists at the same
        // index, so names and icons stay aligned with their ids.
        for (int i = 0; i < appIds.length; i++) {
            //notGranted表示是否移除该项
            boolean notGranted = true;
            // Linear search through the granted ids; the search stops at the first match.
            for (int j = 0; j < grantedAppIds.length; j++) {
                if (appIds[i].equals(grantedAppIds[j])) {
                    notGranted = false;     //获取得到的id值中, 保留appIds中原有得到项
                    break;
                }
            }

            //appIds中的该项不在grantedAppIds中
            if (notGranted) {
                //移除掉相应的项
                for (int j = 0; j < appIdArray.size(); j++) {
                    if (appIdArray.get(j).equals(appIds[i])) {
                        appIdArray.remove(j);
                        appNameArray.remove(j);
                        appIcoArray.remove(j);
                    }
                }
            }
        }

        // Assigned before the click listener and the posted runnable are set up, because both of
        // them use adapter.
        adapter = new myAdapter();
        mViewBinding.defaultHomepageListview.setCacheColorHint(Color.TRANSPARENT);
        mViewBinding.defaultHomepageListview.setDividerHeight(0);
        mViewBinding.defaultHomepageListview.setVerticalScrollBarEnabled(false);
        mViewBinding.defaultHomepageListview.setHeaderDividersEnabled(true);
        // The visible highlight comes from adapter.selectedId, not from the ListView's checked
        // state.
        mViewBinding.defaultHomepageListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mViewBinding.defaultHomepageListview.setAdapter(adapter);

        mViewBinding.defaultHomepageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos is the selection shared with the save button; a tap updates both pos and the
                // adapter and then redraws the rows.
                pos = position;
                adapter.setId(pos);
                adapter.notifyDataSetChanged();
            }
        });
        // The runnable is queued to run later on the UI thread and preselects the stored login
        // application.
        mViewBinding.defaultHomepageListview.post(new Runnable() {
            @Override
            public void run() {
                // An empty loginApplication, as written by restore-default, still passes this
                // check. getPos then returns -1, so no row is highlighted and saving is refused
                // until the user taps a row.
                if(mUserInfo != null && mUserInfo.getLoginApplication() != null )
                {
                    pos = getPos(mUserInfo.getLoginApplication());
                    adapter.setId(pos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Dispatches on the view id: the left button closes the screen, the right button asks to
     * restore the default, and the bottom button saves the choice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.mRightBtnView) {
            if (alertView == null) {
                // The single confirm button is position 0 in the others array, and the listener
                // field acts only on position 0.
                alertView = new AlertView("提醒", "确认恢复默认设置？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, OnItemClickListener)
                        .setCancelable(false)
                        .setOnDismissListener(null);
            }
            alertView.show();
        } else if (id == R.id.default_homepage_button) {
            // pos is -1 when nothing is chosen, either at start or when the stored id was not
            // found in the list.
            if (pos == -1) {
                ToastUtil.show("请选择一个首页设置");
                return;
            }
            // executeTransaction commits synchronously, so the new id is already stored when
            // defaulyHomepageTask reads it through its own Realm instance.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    UserInfo userInfo = mRealm.where(UserInfo.class).findFirst();
                    // pos indexes appIdArray in the same order the adapter displays the rows.
                    userInfo.setLoginApplication(appIdArray.get(pos));
                }
            });

            defaulyHomepageTask();
        }

    }

    /**
     * Runs on the calling thread, which is the main thread when reached from onClick. It reads the
     * committed UserInfo, builds the request map and subscribes to the login call.
     */
    private void defaulyHomepageTask() {
        Realm dRealm =  Realm.getDefaultInstance();
        RealmResults<UserInfo> result = dRealm.where(UserInfo.class).findAll();
        UserInfo userInfo = null;

        if (result.size() != 0) {
            userInfo = result.first();
        }
        // With no stored user, no request is sent.
        if (userInfo == null) {
            return;
        }
        try {
            DefaulyHomepageParam parm= new DefaulyHomepageParam(userInfo.getUserAccount(), userInfo.getToken(), userInfo.getLoginApplication());

            // The restore-default task sends the same four keys with the same fixed methodCode.
            Map <String, String> maps = new HashMap<>();
            maps.put("userAccount", userInfo.getUserAccount());
            maps.put("token", userInfo.getToken());
            maps.put("loginAppId", userInfo.getLoginApplication());
            maps.put("methodCode", "B100010012");
            // The values were already copied into the map as strings, and the callbacks below
            // never touch the Realm object, so the instance is closed here.
            dRealm.close();

            ApiFactory.login(maps).subscribe(new Observer<Map<String, Object>>() {
                @Override
                public void onCompleted() {
                    LogUtils.info("DefaulyHomepageTask===============++++完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.info("DefaulyHomepageTask===============++++失败" + e.toString());

                }

                @Override
                public void onNext(Map<String, Object> mapResult) {
                    LogUtils.info("login===============++++成功" + mapResult.toString());

                    // The map is wrapped in a JSONObject so getString can be used with fallback
                    // keys.
                    JSONObject jsonObject = new JSONObject(mapResult);

                    try {
                        String success="";

                        // The flag may arrive as "success" or as "result". getString turns
                        // non-string values into text, so a boolean false becomes "false". If both
                        // keys are missing, the JSONException reaches the outer catch and is
                        // logged.
                        try {
                            success = jsonObject.getString("success");
                        } catch (JSONException e) {
                            success = jsonObject.getString("result");
                        }

                        String msgInfo = "";
                        try {
                            msgInfo = jsonObject.getString("msgInfo");
                        } catch (JSONException e) {
                            msgInfo = jsonObject.getString("message");
                        }

                        // Every failure shows its message here, whatever kind of failure it is.
                        if ("false".equals(success) ) {
                            ToastUtil.show(msgInfo, Toast.LENGTH_SHORT);
                        }

                        // For example, {"result": false, "message": "Token expired"} matches and
                        // is routed to TOKENERROR. "TOKEN expired" does not match, because
                        // contains is case-sensitive.
                        if ((("false".equals(success))&&(msgInfo.contains("Token")||msgInfo.contains("token")))) {
                            mHandler.obtainMessage(TOKENERROR, msgInfo).sendToTarget();
                        } else {
                            // A non-token failure already showed its toast above, so only
                            // successes are shown here.
                            if (!"false".equals(success)) {
                                ToastUtil.show(msgInfo, Toast.LENGTH_SHORT);
                            }
                            // HANDLEDATA only logs. The screen closes after any response that is
                            // not a token error, including non-token failures.
                            mHandler.obtainMessage(HANDLEDATA, "DefaulyHomepageCallBack(" + jsonObject.toString() + ")").sendToTarget();
                            finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.saveFileLog("DefaulyHomepageCallBack===+++++Exception" + e.toString());
                    }
                }
            });


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Shared by the item click listener and the posted preselection runnable in onCreate.
     */
    myAdapter adapter;

    /**
     * Reads the activity's working lists directly. selectedId is the highlighted position, with -1
     * meaning none.
     */
    class myAdapter extends BaseAdapter {
        long selectedId = -1;

        @Override
        public int getCount() {
            return appNameArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from the outer lists by position, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores a row position, not an app id, and callers follow it with notifyDataSetChanged.
         */
        public void setId(int id) {
            this.selectedId = id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first inflation caches the child views in a ViewHolder stored as the tag, and
            // recycled rows reuse those views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DefaulyHomepage.this). inflate( R.layout.default_homepage_listitem, null);//创建是个布局
                holder.appIcon = (ImageView) convertView.findViewById(R.id.default_homepage_img);
                holder.appName = (TextView) convertView.findViewById(R.id.default_homepage_text);
                convertView.setTag(holder);     //标记起来
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // An int is compared with a long here; -1 matches no position. Both branches set the
            // background because a recycled row keeps its old one.
            if (position == selectedId) {//当前选中的项
                convertView.setBackgroundResource(R.color.defaultappitem);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            // The parallel lists are read at the same position, so the icon and the name always
            // belong to the same entry.
            holder.appIcon.setImageResource(appIcoArray.get(position));
            holder.appName.setText(appNameArray.get(position));


            return convertView;
        }

        public final class ViewHolder {
            public ImageView appIcon;
            public TextView appName;

        }
    }

    /**
     * Index into appIdArray, or -1 for none. Taps and the posted preselection set it, and the save
     * button reads it.
     */
    int pos = -1;

    /**
     * Passed to AlertView in onClick. Position 0, the confirm button, clears the stored home page
     * and reports the change to the server.
     */
    private OnItemClickListener OnItemClickListener=new OnItemClickListener() {
        @Override
        public void onItemClick(Object o,int position) {
            if (position == 0){
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserInfo userInfo = mRealm.where(UserInfo.class).findFirst();
                        // An empty string is stored, not null, so the task sends an empty
                        // loginAppId.
                        userInfo.setLoginApplication("");
                    }
                });
                // The work runs on a background thread, so the task opens its own Realm instance
                // there, because a Realm instance is confined to the thread that opened it.
                new DefaulyHomepageTask().execute();
            }
        }
    };

    /**
     * Message codes for mHandler; their only requirement is that they differ from each other.
     */
    private static final int HANDLEDATA = 1048577;
    private static final int TOKENERROR = 1048578;
    /**
     * Bound to the main looper, so response callbacks on any thread can show UI, finish the screen
     * and use mRealm on the thread that opened it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HANDLEDATA:
                    LogUtils.info("最终============+++++++++" + msg.obj.toString());
                    break;
                case TOKENERROR:
                    // Nothing happens if the screen is already closing.
                    if (!isFinishing()) {
                        ToastUtil.show(msg.obj.toString() + "，请重新登录");
                        // The stored token is cleared before LoginActivity opens, so the old token
                        // is not reused, and then this screen closes.
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                                userInfo.setToken("");
                            }
                        });
                        startActivity(new Intent(DefaulyHomepage.this, LoginActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Sends the same request as defaulyHomepageTask, but from doInBackground, and handles the
     * response the same way.
     */
    class DefaulyHomepageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // A separate instance for the worker thread; mRealm cannot be used here.
            Realm dRealm =  Realm.getDefaultInstance();
            RealmResults<UserInfo> result = dRealm.where(UserInfo.class).findAll();
            UserInfo userInfo = null;

            if (result.size() != 0) {
                userInfo = result.first();
            }

            try {
                // With no stored user, userInfo is null and the first getter throws into the outer
                // catch, so no request is sent.
                DefaulyHomepageParam parm= new DefaulyHomepageParam(userInfo.getUserAccount(), userInfo.getToken(), userInfo.getLoginApplication());

                Map <String, String> maps = new HashMap<>();
                maps.put("userAccount", userInfo.getUserAccount());
                maps.put("token", userInfo.getToken());
                maps.put("loginAppId", userInfo.getLoginApplication());
                maps.put("methodCode", "B100010012");
                dRealm.close();

                ApiFactory.login(maps).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("DefaulyHomepageTask===============++++完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("DefaulyHomepageTask===============++++失败" + e.toString());

                    }

                    @Override
                    public void onNext(Map<String, Object> mapResult) {
                        LogUtils.info("login===============++++成功" + mapResult.toString());

                        JSONObject jsonObject = new JSONObject(mapResult);

                        try {
                            String success="";

                            try {
                                success = jsonObject.getString("success");
                            } catch (JSONException e) {
                                success = jsonObject.getString("result");
                            }

                            String msgInfo = "";
                            try {
                                msgInfo = jsonObject.getString("msgInfo");
                            } catch (JSONException e) {
                                msgInfo = jsonObject.getString("message");
                            }

                            if ("false".equals(success) ) {
                                ToastUtil.show(msgInfo, Toast.LENGTH_SHORT);
                            }

                            if ((("false".equals(success))&&(msgInfo.contains("Token")||msgInfo.contains("token")))) {
                                mHandler.obtainMessage(TOKENERROR, msgInfo).sendToTarget();
                            } else {
                                if (!"false".equals(success)) {
                                    ToastUtil.show(msgInfo, Toast.LENGTH_SHORT);
                                }
                                mHandler.obtainMessage(HANDLEDATA, "DefaulyHomepageCallBack(" + jsonObject.toString() + ")").sendToTarget();
                                finish();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.saveFileLog("DefaulyHomepageCallBack===+++++Exception" + e.toString());
                        }
                    }
                });


            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // The result is never used, since nothing overrides onPostExecute.
            return null;
        }
    }

    /**
     * Linear search that returns the index of app in appIdArray, or -1 when it is absent. For
     * example, "10001" gives 0 when granted, and "" gives -1. app must not be null, which the
     * caller checks.
     */
    private int getPos(String app) {
        for (int i = 0; i < appIdArray.size(); i++) {
            if (app.equals(appIdArray.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate, after the superclass has run its own teardown.
        mRealm.close();
    }
}
