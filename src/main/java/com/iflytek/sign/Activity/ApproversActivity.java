/*
 * Lets the user search for an approver by name and hand the chosen person back to the calling
 * screen. A search starts from the search button, through an AsyncTask that shows a progress bar,
 * or from the keyboard's search action. It sends the keyword with the stored account and token to
 * the API and keeps the returned "content" array in jsonArray. The response observer then posts to
 * mHandler, which on the main thread turns jsonArray into mData through getData and attaches a new
 * adapter. A token error sends the user to login instead. Picking a row finishes with result code
 * 1, and back finishes with result code 2.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.LogUtils;
import com.iflytek.home.util.CommUtils;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityApproversBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class ApproversActivity extends DataBindingActivity<ActivityApproversBinding, ViewDataBinding> implements
        View.OnClickListener{
    private CommUtils commUtils;
    private TextView mLeftTextView;
    private LinearLayout mLeftBtnLayout;
    private ListView ListView;
    private TextView mTitleTextView;
    private EditText editText;
    private TextView search;
    private ProgressBar progressBar; //进度条
    /**
     * Set in myInitView to the first stored UserInfo, and stays null when the store is empty.
     * search() reads its own copy rather than this field.
     */
    private UserInfo mUserInfo = null;
    /**
     * Opened in myInitView and closed in onDestroy.
     */
    private Realm realm = null;
    /**
     * Rows for the list, rebuilt from jsonArray on each HANDLEDATA message. Each row is a map with
     * the keys names, depts, accountName and empID.
     */
    private List<Map<String, Object>> mData; // 将给ListView的数据加入到List中
    /**
     * Written by the response observer in search() and read by getData on the main thread. It
     * holds the latest "content" array.
     */
    JSONArray jsonArray;
    /**
     * Message codes for mHandler. Their values only need to differ from one another.
     */
    private static final int HANDLEDATA = 0x100001;
    private static final int TOKENERROR = 0X100002;
    private static final int NOSEARCH = 0X100003;
    // 处理返回信息的消息队列
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLEDATA:
                    LogUtils.info("最终============+++++++++" + msg.obj.toString());
                    // Rebuilding the rows and setting the adapter happen here, on the main looper,
                    // because Android allows view changes only on the main thread.
                    mData = getData();
                    mViewBinding.approversList.setCacheColorHint(Color.TRANSPARENT);
                    // Each result gets a new adapter instead of a call to myAdapter.refresh, so
                    // the list starts again from the top.
                    mViewBinding.approversList.setAdapter(new myAdapter());
                    InputMethodManager imm = (InputMethodManager) getSystemService(ApproversActivity.this.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    break;

                case TOKENERROR:
                    // Skips the toast and the login navigation when the activity is already
                    // closing, so a second token-error message does nothing.
                    if (!isFinishing()) {
                        ToastUtil.show(msg.obj.toString() + "，请重新登录");
                        ARouter.getInstance().build("/iflyapp_login/login").navigation();
                        finish();
                    }
                    break;

                case NOSEARCH:
                    ToastUtil.show("请输入姓名！");
                    break;
                default:
                    break;

            }

            super.handleMessage(msg);
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        search = mViewBinding.approversSearch;
        // Only the back button and the search text get this class as their click listener; onClick
        // tells them apart by id.
        mLeftBtnLayout.setOnClickListener(this);
        search.setOnClickListener(this);
        myInitView();
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_approvers;
    }

    public void myInitView() {
        mTitleTextView.setText("审批人");
        // Only the left text label is hidden. The back button layout around it stays clickable.
        mLeftTextView.setVisibility(View.INVISIBLE);

        commUtils = new CommUtils(this);
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
        if (0 != realmResults.size()) {
            mUserInfo = realmResults.first();
        }
        mViewBinding.approversEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search calls search() directly, without the progress bar that the
                // button path shows. Returning false lets the editor also run its default handling
                // for the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                }

                return false;
            }
        });

    }

    private List<Map<String, Object>> getData() {

        // A new list is built on every call, with one row per array entry in array order.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // One map per array entry. A missing field is filled in as empty text.
        for (int i = 0; i < jsonArray.length(); i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            try {
                map.put("names", jsonArray.getJSONObject(i).optString("name"));
                map.put("depts", jsonArray.getJSONObject(i).optString("deptName"));
                map.put("accountName", jsonArray.getJSONObject(i).optString("email").split("@")[0]);
                map.put("empID", jsonArray.getJSONObject(i).optString("empID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            list.add(map);

        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.approvers_search) {
            // AsyncTask runs search() off the main thread. onPreExecute and onPostExecute show and
            // hide the progress bar around it.
            new Search().execute();
        } else if (id == R.id.mLeftBtnView) {
            finish();
        }


    }

    class Search extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The keyword is read from the edit text inside search(), so no task parameters are
            // passed and the result is always null.
            search();
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            mViewBinding. approversPro.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mViewBinding. approversPro.setVisibility(View.VISIBLE);
        }
    }

    private void search() {

        // An empty keyword sends no request. It posts NOSEARCH so the prompt toast is shown
        // through the main-thread handler.
        if (mViewBinding.approversEdit.getText().toString().length() != 0) {
            try {
                // A separate Realm instance is opened here because Realm instances are bound to
                // the thread that opened them, and this may run on the AsyncTask's background
                // thread. It is closed once the account and token are copied into the request map.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
                UserInfo userInfo = null;
                if (results.size() != 0) {
                    userInfo = results.first();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("userAccount", userInfo.getUserAccount());
                map.put("token", userInfo.getToken());
                map.put("keyword", mViewBinding.approversEdit.getText().toString());
                // Selects the server operation for this request. The value is passed through
                // unchanged.
                map.put("methodCode", "B100060009");
                realm.close();
                // 日志中不输出 token
                Map<String, String> logMap = new HashMap<String, String>(map);
                logMap.remove("token");
                LogUtils.info("获取用户信息===============++++参数" + logMap.toString());
                // Request errors are only logged. The list and the progress state are not changed
                // on error.
                ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("获取用户信息===============++++完成");


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.info("获取用户信息===============++++onError" + throwable.toString());

                    }

                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        JSONObject jsonObject = new JSONObject(stringObjectMap);
                        LogUtils.info("获取用户信息===============++++" + jsonObject.toString());

                        String code; // 获取请求返回码
                        String msg; // 获取请求 msg 信息
                        try {
                            try {
                                // The response carries its status either as "code" and "msg" or as
                                // "result" and "message". Each inner catch falls back to the
                                // second name. If neither name is present, the outer catch ignores
                                // the error and nothing is posted.
                                code = jsonObject.getString("code");
                            } catch (JSONException e) {
                                code = jsonObject.getString("result");
                            }

                            try {
                                msg = jsonObject.getString("msg");
                            } catch (JSONException e) {
                                msg = jsonObject.getString("message");
                            }

                            // Only the text "false" counts as a failure; any other code is treated
                            // as success. An empty result array shows a toast, but HANDLEDATA is
                            // still posted below, so the list is replaced with no rows.
                            if ("false".equals(code)) {
                                ToastUtil.show(msg);
                            } else {
                                jsonArray = jsonObject.getJSONArray("content");
                                if (jsonArray.length() == 0) {
                                    ToastUtil.show("未搜索到，请重新输入！");
                                }
                            }

                            // A failure whose message mentions "Token" or "token" goes to the
                            // login path. Any other failure falls to the else branch, where
                            // getJSONArray throws if "content" is absent. That exception is
                            // swallowed, and the list is left unchanged.
                            if ("false".equals(code) && (msg.contains("Token") || msg.contains("token"))) {
                                // 使用 handler 传递到主线程中去显示
                                mHandler.obtainMessage(TOKENERROR, msg).sendToTarget();
                            } else {
                                jsonArray = jsonObject.getJSONArray("content");
                                // The message object is used by the handler only for logging.
                                mHandler.obtainMessage(HANDLEDATA, "获取114人员信息(" + jsonObject.toString() + ")").sendToTarget();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });


            } catch (Exception e) {
            }


        } else {

            mHandler.sendEmptyMessage(NOSEARCH);
        }

    }

    @Override
    public void onBackPressed() {
        // Result code 2 with an intent that carries no extras tells the caller that no approver
        // was chosen, as opposed to code 1 from a row tap.
        Intent backIntent =new Intent(this,NopunchApplyActivity.class);
        setResult(2,backIntent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in myInitView.
        realm.close();
    }


    class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows mData. getItem returns null and getItemId returns 0, so rows are
            // read from mData by position.
            return mData.size();// 返回数组的长度

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final View view;
            // Standard holder pattern: a new row stores its looked-up views in its tag, and a
            // recycled row reuses them without calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                // 获得容器
                view = LayoutInflater.from(ApproversActivity.this).inflate(R.layout.approvers_list_item, null);
                // 获得组件，实例化组件
                holder.approves_name = (TextView) view.findViewById(R.id.approves_name);
                holder.approves_dept = (TextView) view.findViewById(R.id.approves_dept);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.approves_name.setText((mData.get(position).get("names").toString()));
            holder.approves_dept.setText(mData.get(position).get("depts").toString());
            // Each bind creates a new intent and click listener for this position. This replaces
            // any listener left from the recycled row's earlier position.
            final Intent aintent = new Intent(ApproversActivity.this, NopunchApplyActivity.class);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    aintent.putExtra("name", mData.get(position).get("names").toString());
                    aintent.putExtra("empID",mData.get(position).get("empID").toString());
                    // Result code 1, with the picked person's name and empID, tells the caller a
                    // selection was made.
                    setResult(1, aintent);
                    ApproversActivity.this.finish();


                }
            });

            return view;
        }

        public void refresh(List<Map<String, Object>> data) {
            // Replaces the rows and redraws the list in place. The handler path attaches a new
            // adapter instead.
            mData = data;
            notifyDataSetChanged();//通知listView更新数据
        }

        public final class ViewHolder {
            public TextView approves_name;
            public TextView approves_dept;
        }
    }
}
