/*
 * Asks the signed-in user to re-enter their password and checks it through SignApiFactory.kaoqin
 * before a stored verification model is deleted. The password is AES-encrypted with the current
 * millisecond time, and that same value is sent as TimeStamp along with the token, account, user
 * id and device id. A successful reply whose Content message is "Sucess" opens a confirm dialog.
 * Its confirm button deletes the face, digit or free-speech model chosen by the "surePwd" extra,
 * through ModeVerifyUtil. Error code "10100" clears the stored token and returns to login.
 */
package com.iflytek.findpassword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.App;
import com.iflytek.base.DeviceIdUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.NetUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.SurePwdBinding;
import com.iflytek.sign.util.ModeVerifyUtil;
import com.iflytek.sign.view.ClearEditText;
import com.iflytek.sign.view.CustomDialog;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class SurePwdActivity extends DataBindingActivity<SurePwdBinding, ViewDataBinding> implements View.OnClickListener{

	/**
	 * Taken from App.initIdentityVerifier in onCreate and passed to ModeVerifyUtil when a model is
	 * deleted.
	 */
	private IdentityVerifier mIdVerifier;
	private LinearLayout mLeftBtnLayout,mRightBtnLayout;
	private ImageView mLeftImageView,mRightImageView;
	private WriteReportWindow mWriteWindow;
	private App iFlyApp = null;
	private TextView mLeftTextView,titleTextView;
	private Button cancelButton,sureButton;

	private ClearEditText pwdEditText;
	/**
	 * Opened in onCreate so myInitView can read the stored user, and closed in onDestroy.
	 */
	private Realm realm;
	private UserInfo userInfo;
	/**
	 * Value of the "surePwd" extra; "face", "voice" or "voice_col" selects the model deleted on
	 * confirm, and any other value deletes nothing.
	 */
	private String flag;
	private CustomDialog customDialog;
	/**
	 * Kept so onDestroy can unsubscribe and stop the observer from touching views after the
	 * activity is gone.
	 */
	private Subscription subscription;


	@Override
	public int getLayoutId() {
		return R.layout.sure_pwd;
	}

	/**
	 * Left empty; all view setup is done in onCreate after super.onCreate has run.
	 */
	@Override
	public void initView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		realm = Realm.getDefaultInstance();
		iFlyApp = App.getAppContext();// 生成Application的实例
		mIdVerifier = iFlyApp.initIdentityVerifier();
		// 返回按钮
		mLeftBtnLayout = findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mLeftTextView = findViewById(R.id.mLeftTextView);
		mLeftImageView = findViewById(R.id.mLeftImageView);
		// 抬头
		titleTextView = findViewById(R.id.mTitleTextView);
		mRightBtnLayout = findViewById(R.id.mRightBtnView);
		mRightBtnLayout.setOnClickListener(this);
		mRightImageView = findViewById(R.id.mRightImageView);

		cancelButton = mViewBinding.cancelPwd;
		cancelButton.setOnClickListener(this);

		sureButton = mViewBinding.surePwd;
		sureButton.setOnClickListener(this);

		pwdEditText = mViewBinding.accountPwd;


		myInitView();
	}

	public void myInitView(){
		titleTextView.setText("密码确认");
		mLeftTextView.setTextColor(0xff666666);
		mLeftBtnLayout.setVisibility(View.VISIBLE);
		mRightBtnLayout.setVisibility(View.INVISIBLE);

		// The launching intent must carry a "surePwd" extra, because toString is called on it
		// directly.
		flag = getIntent().getCharSequenceExtra("surePwd").toString();
		RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
		if(null!=results && results.size()!=0){
			userInfo = results.first();
		}
		// Built once and reused; its button listeners are attached each time it is shown in
		// onNext.
		customDialog = new CustomDialog(this,R.style.dialogStyle,R.layout.dialog_custom);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribes before closing Realm, so no callback runs against a closed instance.
		if (subscription != null) {
			subscription.unsubscribe();
		}
		realm.close();
		LogUtils.info("密码确认的SurePwdActivity--------onDestroy执行了");
	}

	/**
	 * 校验密码
	 */
	private void surePwd(){
		// Uses a local Realm separate from the field and closes it on both exit paths.
		Realm realm = Realm.getDefaultInstance();

		RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
		UserInfo info = null;
		if(null!=userInfos && userInfos.size()!=0){
			info = userInfos.first();
		}

		// One timestamp string serves as input to SecurityHelper.aesEncrypt and as the TimeStamp
		// field, so both use the same value.
		String timeStamp = System.currentTimeMillis()+"";
		String pwd = pwdEditText.getText().toString();
		String aesPWd = SecurityHelper.aesEncrypt(pwd,timeStamp);
		// With no stored user, the method returns with Realm closed and nothing sent.
		if (info==null){
			realm.close();
			return;
		}

		// The field is cleared before the request goes out, whatever the result.
		pwdEditText.setText("");

		Map<String,String> map = new HashMap<>();
		map.put("Token",info.getToken());
		map.put("OpeType","Client010");
		map.put("UserAccount",info.getUserAccount());
		map.put("UserID",info.getSignUserId());
		map.put("IMEI", DeviceIdUtil.getDeviceId(this));
		map.put("TimeStamp",timeStamp);
		map.put("PassWord",aesPWd);
		realm.close();
		sendToService(map);
	}

	class surePwdTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			showWriteWindow("请求中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs surePwd on the AsyncTask background thread after onPreExecute has shown the
			// wait window.
			surePwd();
			return null;
		}

	}

	/**
	 * Each call creates a new window and replaces the reference, so closeWriteWindow dismisses
	 * only the latest one.
	 */
	private void showWriteWindow(String msg){
		mWriteWindow = new WriteReportWindow(this);
		mWriteWindow.setTitle(msg);
		mWriteWindow.setOutsideTouchable(false);
		mWriteWindow.showAtLocation(pwdEditText, Gravity.CENTER, 0, 0);
	}

	private void closeWriteWindow(){
		if(mWriteWindow != null)
			mWriteWindow.dismiss();
	}

	/**
	 * 关闭等待弹窗
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				closeWriteWindow();
			}
		}
	};


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clears the field, or shows a toast when it is already empty.
		if (id == R.id.cancel_pwd) {// 清除按钮
			if(pwdEditText.getText()==null||"".equals(pwdEditText.getText().toString())){
				ToastUtil.show("您没有输入密码");
			}else{
				pwdEditText.setText("");
			}
		} else if (id == R.id.sure_pwd) {// 密码确认
			// The network check runs first, before the wait window is shown.
			if (!NetUtils.isConnected(this)){
				ToastUtil.show("请检查网络连接");
				return;
			}

			if(pwdEditText.getText()!=null && !"".equals(pwdEditText.getText().toString())){
				showWriteWindow("请求中...");
				surePwd();
			}else{
				ToastUtil.show("请先输入密码");
			}
		} else if (id == R.id.mLeftBtnView) {// 返回按钮
			finish();
		} else if (id == R.id.cancel_btn) {// 取消弹窗
			customDialog.cancel();
		} else if (id == R.id.confirm_btn) {//确定弹窗
			//垃圾回收
			System.gc();
			customDialog.cancel();
			// Exact string match on flag; for example "voice" leads to deleteVoiceMode.
			if(flag.equals("face")){
				//人脸
				ModeVerifyUtil.getInstance(this,mIdVerifier,userInfo).deleteFaceMode();
			}else if(flag.equals("voice")){
				//数字锁
				LogUtils.info("进入删除数字模型操作");
				ModeVerifyUtil.getInstance(this,mIdVerifier,userInfo).deleteVoiceMode();
			}else if(flag.equals("voice_col")){
				LogUtils.info("进入删除自由说模型操作");
				//自由说
				ModeVerifyUtil.getInstance(this,mIdVerifier,userInfo).deleteVoiceColMode();
			}
		}
	}

	private void sendToService(Map<String,String> params){
		subscription = SignApiFactory.kaoqin(params).subscribe(new Observer<Map<String, Object>>() {

			@Override
			public void onCompleted() {
				LogUtils.info("login===============++++完成");
			}

			@Override
			public void onError(Throwable e) {
				// On error the wait window closes, a toast is shown, and the message is written to
				// the file log.
				closeWriteWindow();
				LogUtils.info("login===============++++失败"+e.toString());
				ToastUtil.show("密码验证失败");
				LogUtils.saveFileLog("网络异常========"+e.getMessage());
			}

			@Override
			public void onNext(Map<String, Object> map) {
				closeWriteWindow();
				LogUtils.info("login===============++++成功"+map.toString());
				JSONObject loginOutput = new JSONObject(map);
				try {
					handler.sendEmptyMessage(0);
					// "Success" is compared as a case-insensitive string. On failure, "10100"
					// shows an expired-login toast and calls exiteAccount, "10118" shows a
					// verification-failed toast, and any other code returns silently.
					if(!loginOutput.getString("Success").equalsIgnoreCase("true")){
						String errorCode = loginOutput.getString("ErrorCode");
						if("10100".equalsIgnoreCase(errorCode)){
							ToastUtil.show("登录已过期，请重新登录！");
							exiteAccount();
						}else if("10118".equalsIgnoreCase(errorCode)){
							ToastUtil.show("密码验证失败");
						}
						return;
					}else{
						// Content holds a second JSON string that is parsed again; its Message
						// must equal "Sucess" exactly to open the confirm dialog.
						String responseStr = loginOutput.getString("Content");
						JSONObject jsonObject = new JSONObject(responseStr);
						String message = jsonObject.getString("Message");
						if(message.equals("Sucess")){
							customDialog.show();
							customDialog.getLeftBtn().setOnClickListener(SurePwdActivity.this);
							customDialog.getRightBtn().setOnClickListener(SurePwdActivity.this);
							customDialog.setTitleAndContent("警告","重新注册会删除以前数据，请确认？");
						}else {
							ToastUtil.show("密码错误");
						}
					}
				} catch (JSONException e) {
					// A parse failure prints the stack trace and closes the wait window.
					e.printStackTrace();
					closeWriteWindow();
				}
			}
		});
	}

	/**
	 * Blanks the first stored user's token in a write transaction, closes the Realm, closes the
	 * tracked activities, and routes to login through ARouter.
	 */
	private void exiteAccount(){
		realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				UserInfo userInfo = realm.where(UserInfo.class).findFirst();
				if ( userInfo != null ) {
					userInfo.setToken("");
				}
			}
		});
		realm.close();
		App.getAppContext().closeActivities();
		ARouter.getInstance().build("/iflyapp_login/login").navigation();
	}
}
