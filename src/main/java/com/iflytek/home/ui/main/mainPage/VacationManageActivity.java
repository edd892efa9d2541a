/*
 * Shows the signed-in user's leave forms and attendance exceptions as a list, and sends each
 * tapped row to the screen that handles it. On create it reads the first stored UserInfo from
 * Realm into a request map. onResume and pull-to-refresh send that map through
 * SignApiFactory.getLeaveListByDate, and the callback rebuilds mData from the response's
 * "leaveList" array. The callback then posts INITLISTVIEW to the Handler, which binds myAdapter
 * and dismisses the loading window. Row buttons only post a message carrying their position to
 * that Handler, which reads the row's fields from mData and starts the matching activity;
 * isRefresh, shared by the refresh listener and the callback, decides when the list's refresh
 * indicator is completed.
 */
package com.iflytek.home.ui.main.mainPage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.home.picker.MyListView;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.Activity.DestroyVacationActivity;
import com.iflytek.sign.Activity.LeaveActivity;
import com.iflytek.sign.Activity.NopunchApplyActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityVacationManageBinding;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * 假勤管理
 */
public class VacationManageActivity extends DataBindingActivity<ActivityVacationManageBinding, ViewDataBinding> implements View.OnClickListener{

	/**
	 * Message codes switched on in mHandler.handleMessage; the only requirement is that each value
	 * differs from the others.
	 */
	private static final int INITLISTVIEW = 0x100010;
	private static final int SIGNOUT = 0x100011;
	private static final int DESTROYVACATION = 0x100012;
	private static final int NOPUNCHCLICK = 0x100013;
	private static final int LEAVECLICK = 0x100014;
	private static final int SHOWWRITEWINDOW = 0x100015;

	private LinearLayout mLeftBtnLayout, mRightBtnLayout;
	private ImageView mLeftImageView, mRightImageView;
	private TextView mTitleTextView, mLeftTextView, mRightTextView;
	/**
	 * Built in init with the no-argument constructor, so it handles messages on the thread that
	 * ran onCreate.
	 */
	private Handler mHandler;
	//写报告弹出窗
	private com.iflytek.sign.view.WriteReportWindow mWriteWindow;

	/**
	 * First UserInfo found in Realm, or null when none is stored; null makes onResume skip loading
	 * and makes a failed response return without the token check.
	 */
	private UserInfo userInfo = null;
	/**
	 * Request parameters for the list query; filled only when a user exists, so an empty map means
	 * getListData sends nothing.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private App  iFlyApp = null;

	/**
	 * Shared by every instance; getWeekOfDate parses "yyyy-MM-dd" dates with it.
	 */
	private static  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static  SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
	/**
	 * Opened in onCreate and closed in onDestroy; used for the user lookup in init and the
	 * token-clearing transaction on SIGNOUT.
	 */
	private Realm realm;
	// 申请时间
	private String[] time = new String[]{ "开始时间  2016-03-16  08:30", "开始时间  2016-03-16  08:30", "开始时间  2016-03-16  08:30"};
	// 假期类型
	private String[] reasons = new String[]{ "请假类型 - 事假", "请假类型 - 事假", "请假类型 - 事假"};


	//listview
	private MyListView lisView ;
	/**
	 * One map of string values per element of the last response's leaveList. Each response
	 * replaces the whole list rather than changing it in place, and it stays null until the first
	 * response arrives.
	 */
	private List<Map<String, Object>> mData;


	/**
	 * A single adapter instance reads mData directly, so assigning a new list and rebinding or
	 * notifying is enough to refresh the rows.
	 */
	private myAdapter myAdapter=new myAdapter();
	
	/**
	 * Set by the pull-to-refresh listener; each response path that calls onRefreshComplete clears
	 * it first, so the indicator is completed once per pull.
	 */
	private boolean isRefresh = false;
	
	@Override
	public void initView() {

	}

	/**
	 * myInitView must run before init, because init configures those views and attaches the
	 * refresh listener to lisView; realm is opened first because init queries it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		realm = Realm.getDefaultInstance();
		// 弹出窗口：加载中
		mWriteWindow = new WriteReportWindow(this);

		myInitView();
		init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_vacation_manage;
	}

	public void myInitView() {
		//获取自定义的ActionBar标题栏
		mTitleTextView = (TextView)findViewById(R.id.mTitleTextView);
		mLeftBtnLayout = (LinearLayout)findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mLeftImageView = (ImageView)findViewById(R.id.mLeftImageView);
		mLeftTextView = (TextView)findViewById(R.id.mLeftTextView);
		mRightBtnLayout = (LinearLayout)findViewById(R.id.mRightBtnView);
		mRightBtnLayout.setOnClickListener(this);
		mRightImageView = (ImageView)findViewById(R.id.mRightImageView);
		mRightTextView = (TextView)findViewById(R.id.mRightTextView);
		
		// The list comes from the data-binding object, not from findViewById like the title-bar
		// views.
		lisView = mViewBinding.vacationManageListview;


	}
	
	@SuppressLint("HandlerLeak")
	private void init() {
		mLeftImageView.setImageResource(R.drawable.home_back);
		mTitleTextView.setText("假勤管理");
		mLeftTextView.setVisibility(View.INVISIBLE);
		mRightTextView.setText("请假");
		mRightTextView.setTextSize(15);
		mRightBtnLayout.setVisibility(View.VISIBLE);
		mRightImageView.setVisibility(View.INVISIBLE);
		mRightTextView.setVisibility(View.VISIBLE);
		
		iFlyApp = App.getAppContext();

		// Only the first stored UserInfo is used; with none, userInfo stays null and map stays
		// empty.
		RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
		if (userInfos.size() != 0) {
			userInfo = userInfos.first();
		}
		if (userInfo != null) {
			map.put("userAccount", userInfo.getUserAccount());
			map.put("token", userInfo.getToken());
			map.put("personNumber", userInfo.getUserCode());
		}
		
		//初始化Handler
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// Blanks the stored token inside a Realm transaction, then opens LoginActivity
				// with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
				case SIGNOUT:
					realm.executeTransaction(new Realm.Transaction() {
						@Override
						public void execute(Realm realm) {
							UserInfo userLogin = realm.where(UserInfo.class).findFirst();
							userLogin.setToken("");
						}
					});
					Intent loginIntent = new Intent(VacationManageActivity.this, LoginActivity.class);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					VacationManageActivity.this.startActivity(loginIntent);
					VacationManageActivity.this.finish();
					break;
					
				// Runs after each successful parse: it sets myAdapter on the list again, so the
				// new mData is shown, and dismisses the loading window opened by SHOWWRITEWINDOW.
				case INITLISTVIEW:
					lisView.setCacheColorHint(Color.TRANSPARENT);
					lisView.setDividerHeight(0);
					lisView.setVerticalScrollBarEnabled(false);
					lisView.setHeaderDividersEnabled(true);
					lisView.setAdapter(myAdapter);
					closeWriteWindow();
					break;
				case NOPUNCHCLICK:

					// msg.obj is the row position that getView boxed into the message, and
					// toString plus parseInt recovers it as an int.
					int pos1 = Integer.parseInt(msg.obj.toString());

					//未打卡维护
					Intent intent = new Intent(VacationManageActivity.this,NopunchApplyActivity.class);
					intent.putExtra("date", mData.get(pos1).get("date").toString());
					intent.putExtra("startTime", mData.get(pos1).get("startTime").toString());
					intent.putExtra("endTime", mData.get(pos1).get("endTime").toString());
					intent.putExtra("id", mData.get(pos1).get("id").toString());

					intent.putExtra("type", "1");
					intent.putExtra("leavelength", mData.get(pos1).get("leavelength").toString());
					intent.putExtra("unittype", mData.get(pos1).get("unittype").toString());
					intent.putExtra("lastattendancetime", mData.get(pos1).get("lastattendancetime").toString());
					intent.putExtra("checkstate", mData.get(pos1).get("checkstate").toString());

					VacationManageActivity.this.startActivity(intent);



					break;
				// Posted only from leave-form rows (formType "0"); passes that form's start and
				// end time, type name and id on to DestroyVacationActivity.
				case DESTROYVACATION:
					//销假

					int pos = Integer.parseInt(msg.obj.toString());

					Intent it = new Intent(VacationManageActivity.this,DestroyVacationActivity.class);
					it.putExtra("startTime", mData.get(pos).get("startTime").toString());
					it.putExtra("endTime", mData.get(pos).get("endTime").toString());
					it.putExtra("leaveTypeName", mData.get(pos).get("leaveTypeName").toString());
					it.putExtra("id", mData.get(pos).get("id").toString());
					VacationManageActivity.this.startActivity(it);
					break;
					
				// The position in msg.obj is ignored here: this opens an empty leave form, as the
				// title bar's right button does.
				case LEAVECLICK:
					//请假
					Intent l = new Intent(VacationManageActivity.this,LeaveActivity.class);
					VacationManageActivity.this.startActivity(l);
					
					break;
				// Posted from onResume before the request starts; closeWriteWindow in INITLISTVIEW
				// or in the response callback dismisses it.
				case SHOWWRITEWINDOW:
					showWriteWindow("正在加载...");
					break;
				}	
			}
		};


		lisView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// The flag is set before the request is sent, so the response callback knows it
				// must notify the adapter and complete the refresh indicator.
				isRefresh = true;
				getListData();
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});	
				

	}

	/**
	 * Builds two copies of the reasons/time pairs in order, so three pairs give six maps keyed
	 * "reasons" and "times".
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < reasons.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("reasons", reasons[i]);
			map.put("times", time[i]);
			list.add(map);
		}
		for (int i = 0; i < reasons.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("reasons", reasons[i]);
			map.put("times", time[i]);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * The left title button closes the screen. The right one starts LeaveActivity directly,
	 * without going through mHandler.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mLeftBtnView) {
			finish();
		} else if (id == R.id.mRightBtnView) {
			//请假
			VacationManageActivity.this.startActivity(new Intent(VacationManageActivity.this,LeaveActivity.class));
		}
	}

	/**
	 * Calls getListData in doInBackground and returns null, so any result reaches the screen only
	 * through the Observer in sendToService.
	 */
	class getVacationManageList extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			getListData();
			return null;
		}

	}

	/**
	 * Sends only when map holds entries, which is only after init found a user. The log line uses
	 * a copy without "token", while the request itself is sent with the full map.
	 */
	private void getListData(){

		if (map.size()>0) {
			// 查询异常列表
			Map<String, String> logParams = new HashMap<String, String>(map);
			logParams.remove("token");
			LogUtils.info("VacationManageActivity参数==============="+logParams.toString());
			sendToService(map);
		}
	}

	/**
	 * Parses a "yyyy-MM-dd" string and indexes weekDays by Calendar.DAY_OF_WEEK minus one. Sunday
	 * is 1 in Calendar, giving index 0 ("周日"), and Monday is 2, giving index 1 ("周一").
	 */
	public static String getWeekOfDate(String dt) {
		/*由于判断日期所属星期需要用到java.util.Date，所以需要将字符串按照一定的格式转化为时间*/
		Date date=null;
		try {
			date = dateFormat.parse(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/*通过设置好的dateFormat对象的parse方法，将dt转化为date这个Date对象*/
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五",
				"周六" };
		String[] weekDays2 = { "0", "1", "2", "3", "4", "5", "6" };   //这是弄的一个用来显示第几周的
		Calendar cal = Calendar.getInstance();
		/*cal是一个日历对象，用了判断所属星期,通过getInstance()方法获取一个实例*/
		cal.setTime(date);
		/*用setTime()是calendar所属的方法，通过这个方法，可以将日历设定到指定的时间上。*/
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		/*这里需要通过判断所属星期的英文缩写是几，才能返回中文的“周几”,
           通过Calendar.get()方法取得日历上的字段，返回的便是所需的数字*/
		return weekDays[w]; // 周几
	}

	//假勤管理list adapter
	@SuppressLint("UseValueOf") class myAdapter extends BaseAdapter{
		/**
		 * Counts rows straight from mData; the adapter is only attached in INITLISTVIEW, after
		 * mData has been assigned.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * getItem and getItemId return fixed values; getView and the handler look up rows in mData
		 * by position instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		/**
		 * Holds a row's child views on the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		public final class ViewHolder{
			public  ImageView vmd_lift_img; //图片
			public  TextView vmd_vacation_type;  //假期类型
			public TextView  vmd_starttime; //开始时间
			public  TextView vmd_endtime;//结束时间
			public Button vmd_first_but; //撤销假单或者未打卡维护按钮
			public   Button vmd_second_but;//请假按钮
			public LinearLayout vmd_second_lin;
		}
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(VacationManageActivity.this).inflate(R.layout.vacation_manage_listview_item, null);
				holder.vmd_lift_img = (ImageView)convertView.findViewById(R.id.vmd_lift_img);
				holder.vmd_vacation_type = (TextView)convertView.findViewById(R.id.vmd_vacation_type);
				holder.vmd_starttime = (TextView)convertView.findViewById(R.id.vmd_starttime);
				holder.vmd_endtime = (TextView)convertView.findViewById(R.id.vmd_endtime);
				holder.vmd_first_but = (Button)convertView.findViewById(R.id.vmd_first_but);
				holder.vmd_second_but = (Button)convertView.findViewById(R.id.vmd_second_but);
				holder.vmd_second_lin = (LinearLayout)convertView.findViewById(R.id.vmd_second_lin);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			if (mData.size() == 0) {
				return null;
			}
			// formType "0" marks a leave form; any other value is drawn as an attendance exception
			// with a second button row.
			if ( mData.get(pos).get("formType").equals("0")) {    //假单
				holder.vmd_lift_img.setImageResource(R.drawable.img_type1);
				holder.vmd_vacation_type.setText("请假类型-"+mData.get(pos).get("leaveTypeName").toString());
				holder.vmd_starttime.setText("开始时间 "+mData.get(pos).get("startTime").toString());
				holder.vmd_endtime.setText("结束时间 "+mData.get(pos).get("endTime").toString());
				holder.vmd_first_but.setText("我要销假");
				// Rows are recycled between both kinds, so each branch must set the second row's
				// visibility itself, GONE here and VISIBLE below.
				holder.vmd_second_lin.setVisibility(View.GONE);


				// Listeners are set again on every bind because a recycled view keeps the previous
				// row's listener; the final pos ties the message to this row.
				holder.vmd_first_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.obtainMessage(DESTROYVACATION, pos).sendToTarget();
					}
				});
			}else{
				holder.vmd_lift_img.setImageResource(R.drawable.img_type2);
				holder.vmd_vacation_type.setText("异常原因-"+mData.get(pos).get("leaveTypeName").toString());
				String date = mData.get(pos).get("date").toString();
				String startTime = mData.get(pos).get("startTime").toString();
				String endTime = mData.get(pos).get("endTime").toString();
				// onNext turns missing times into a single space, so when both are missing only
				// the label is shown. For example, startTime "null" and endTime "" both become " "
				// and no red range is drawn.
				if (" ".equals(startTime) && " ".equals(endTime)) {
					holder.vmd_endtime.setText(Html.fromHtml("实际打卡"));
				}else{
					holder.vmd_endtime.setText(Html.fromHtml("实际打卡"+" <font color=\"#ff3030\">"+startTime+"-"+endTime+"</font>"));
				}

				// The date is passed to getWeekOfDate, so this branch expects it in "yyyy-MM-dd"
				// form.
				holder.vmd_starttime.setText("日期 "+ date+" "+getWeekOfDate(date));
				holder.vmd_first_but.setText("未打卡维护");
				holder.vmd_second_lin.setVisibility(View.VISIBLE);
				holder.vmd_second_but.setText("请假");


				holder.vmd_first_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.obtainMessage(NOPUNCHCLICK, pos).sendToTarget();
					}
				});


				holder.vmd_second_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.obtainMessage(LEAVECLICK, pos).sendToTarget();
					}
				});

			}
			return convertView;
		}
	};

	/**
	 * Centers the loading popup over the window, using the left title button as the anchor view;
	 * it does nothing if that view hasn't been found yet.
	 */
	private void showWriteWindow(String text) {
		if (mLeftBtnLayout != null) {
			mWriteWindow.setTitle(text);
			mWriteWindow.showAtLocation(mLeftBtnLayout, Gravity.CENTER, 0, 0);
		}
	}

	private void closeWriteWindow() {
		if (mWriteWindow != null) {
			mWriteWindow.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Reloads every time the screen becomes visible, including on return from the leave, destroy
	 * and no-punch screens. The zero-delay message queues the loading popup instead of showing it
	 * directly.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (userInfo != null) {
			mHandler.sendEmptyMessageDelayed(SHOWWRITEWINDOW, 0);
			getListData();
		}

	}

	/**
	 * Dismisses the loading popup so it isn't left showing while another screen is in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		closeWriteWindow();
	}
	
	//请求获取假勤数据
	private void sendToService(Map<String, String> params) {
		// onError closes the popup, ends any refresh and shows a toast; onNext parses the response
		// map and either rebuilds mData or handles a failed result.
		SignApiFactory.getLeaveListByDate(params).subscribe(new Observer<Map<String,Object>>() {
			@Override
			public void onCompleted() {
				LogUtils.info("login===============++++完成");
			}

			@Override
			public void onError(Throwable e) {
				closeWriteWindow();
				if (isRefresh) {
					isRefresh = false;
					lisView.onRefreshComplete();
				}
				LogUtils.info("login===============++++失败"+e.toString());

				com.iflytek.login.toast.ToastUtil.show("获取数据失败！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onNext(Map<String,Object> map) {
				LogUtils.info("login===============++++成功"+map.toString());
				// The response map is wrapped in a JSONObject so its fields can be read with
				// getString and getJSONArray.
				JSONObject responseJson = new JSONObject(map);
				LogUtils.info("异常列表================="+responseJson.toString());
				try {
					// The request counts as successful when "result" reads "true" in any letter
					// case.
					if (responseJson.getString("result").equalsIgnoreCase("true")) {
						// An empty list is detected by its string form "[]". mData becomes an
						// empty list so getCount returns 0, and because this path returns early,
						// it completes the refresh itself.
						if (responseJson.getString("leaveList").equals("[]")) {
							closeWriteWindow();
							com.iflytek.login.toast.ToastUtil.show("当前没有异常考勤的数据！", Toast.LENGTH_SHORT);
							mData = new ArrayList<Map<String, Object>>();
							mHandler.sendEmptyMessage(INITLISTVIEW);
							
							if (isRefresh) {
								isRefresh = false;
								myAdapter.notifyDataSetChanged();
								lisView.onRefreshComplete();
							}
							
							return;
						}

						JSONArray jsonArray = responseJson.getJSONArray("leaveList");
						mData = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < jsonArray.length(); i++) {

							Map<String, Object> itemMap = new HashMap<String, Object>();

							JSONObject object = jsonArray.getJSONObject(i);

							String starttime = object.getString("startTime");
							// Null, empty and the text "null" all become a single space, the value
							// getView checks for before leaving out the time range.
							if (starttime == null || "".equals(starttime) || "null".equals(starttime)) {
								starttime = " ";
							}
							String endtime = object.getString("endTime");
							if (endtime == null || "".equals(endtime) || "null".equals(endtime)) {
								endtime = " ";
							}
							//请假日期
							itemMap.put("date", object.getString("date"));
							itemMap.put("startTime", starttime);
							itemMap.put("endTime", endtime);
							itemMap.put("formType", object.getString("formType"));  //formType:表单类型标识，0:假单
							//id:假单id或未打卡维护(考勤数据)id
							itemMap.put("id", object.getString("id"));
							itemMap.put("leaveTypeId", object.getString("leaveTypeId"));
							itemMap.put("leaveTypeName", object.getString("leaveTypeName"));
							//假别时长
							itemMap.put("leavelength", object.getString("leavelength"));
							//假别时长单位类型
							itemMap.put("unittype", object.getString("unittype"));
							//最近一次打卡时间
							itemMap.put("lastattendancetime",object.getString("lastattendancetime"));
							//考勤状态
							itemMap.put("checkstate",object.getString("checkstate"));

							mData.add(itemMap);
						}

						// Reached only when every element parsed. getString throws JSONException
						// on a missing key, which jumps to the catch below and skips this message.
						mHandler.sendEmptyMessage(INITLISTVIEW);
					}else{
						closeWriteWindow();
						if (isRefresh) {
							isRefresh = false;
							lisView.onRefreshComplete();
						}
						// Without a stored user a failed result just returns, after the popup and
						// refresh indicator have been cleared.
						if (userInfo == null) {
							return;
						}
						String meaagge = responseJson.getString("message");
						// A failure message that mentions "token" or "Token" is treated as an
						// expired login: the user is told and LoginTaskManager exits with
						// ExitReason.TOKEN.
						if (meaagge.contains("token") || meaagge.contains("Token")) {
							com.iflytek.login.toast.ToastUtil.show("登录已过期，请重新登录！", Toast.LENGTH_SHORT);
							LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					closeWriteWindow();
					com.iflytek.login.toast.ToastUtil.show("获取数据失败", Toast.LENGTH_SHORT);
				}

				// Reached after a successful parse or a caught JSONException; notifying the
				// adapter redraws the rows from the current mData when a pull started this
				// request.
				if (isRefresh) {
					isRefresh = false;
					myAdapter.notifyDataSetChanged();
					lisView.onRefreshComplete();
				}

			}
		});
	}

	/**
	 * Closes the Realm opened in onCreate; nothing in this activity may use realm afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		realm.close();
	}
}
