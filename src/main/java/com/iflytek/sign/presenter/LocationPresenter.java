/*
 * Loads a location-service notice and shows it in the binding's locationServiceTextView.
 * defaultAction starts getGreet, which posts the user's account, token and a method code through
 * ApiFactory.login. On a successful result it renders the returned HTML value, optionally followed
 * by a blue clickable maintenance link, and stores the giftSwitch and wordSwitch flags read from
 * the response content. The subscription is registered with the parent presenter via
 * addSubscription. onDestroy releases the context after the parent's cleanup.
 */
package com.iflytek.sign.presenter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.iflytek.base.StringUtil;
import com.iflytek.base.event.EventTags;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.login.presenter.ActivityPresenter;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityLocationBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class LocationPresenter extends ActivityPresenter {
    private Context mContext;
    private ActivityLocationBinding mDataBinding;
    private UserInfo mUserInfo;
    /**
     * Both switches stay false until a successful response sets them; the setters can change them,
     * but the next response overwrites them.
     */
    private boolean wordSwitch = false;
    private boolean giftSwitch = false;

    public LocationPresenter(Context context, ActivityLocationBinding binding, UserInfo userInfo) {
        this.mContext = context;
        this.mUserInfo = userInfo;
        this.mDataBinding = binding;
    }

    public void getGreet(){
        Map map = new HashMap();
        map.put("userAccount", mUserInfo.getUserAccount());
        map.put("token", mUserInfo.getToken());
        map.put("methodCode", "B100000022");

        Subscription subscription = ApiFactory.login(map)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {

                        JSONObject jsonObject = new JSONObject(map);
                        KLog.i(jsonObject.toString());
                        // A missing or false result sends the whole response to
                        // NetWorkExceptionHandler and leaves the text view untouched.
                        if (jsonObject.optBoolean("result", false)){
                            JSONObject content = jsonObject.optJSONObject("content");
                            String status = content.optString("status");
                            String value = content.optString("value", "");

                            giftSwitch = content.optBoolean("giftSwitch", false); //是否显示阅读答谢礼
                            wordSwitch = content.optBoolean("wordSwitch", false); //是否显示阅读送花
                            SpannableString ss = null;
                            // Any status other than "100" adds a maintenance link after the HTML,
                            // and the three leading spaces separate the two. For example, status
                            // "200" with value "<b>Hi</b>" displays a bold Hi followed by the
                            // maintenance string in blue.
                            if (!status.equals("100")) {
                               String text = "   " + mContext.getString(R.string.immediate_maintenance);
                                ss = new SpannableString(text);
                                // The colour span covers the whole appended string, leading spaces
                                // included.
                                ss.setSpan(new ForegroundColorSpan(mContext.getResources()
                                        .getColor(R.color.ry_text_blue_3d8eef)), 0, text.length(),
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                mDataBinding.locationServiceTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        KLog.i();
                                        // A sticky post keeps the event for subscribers that
                                        // register after the click.
                                        EventBus.getDefault().postSticky(new EventTags.GOTO_VACATION_MANAGE<>(""));
                                    }
                                });
                            }
                            KLog.i(value);
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            // From API 24 the overload that takes flags is used, since older
                            // releases only have the single-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                ssb.append(Html.fromHtml(StringUtil.removeNull(value), Html.FROM_HTML_MODE_COMPACT));
                            }else{
                                ssb.append(Html.fromHtml(StringUtil.removeNull(value)));
                            }
                            if (ss != null) {
                                ssb.append(ss);
                            }
                            // Setting the text replaces any earlier notice, so repeated calls
                            // don't pile up content.
                            mDataBinding.locationServiceTextView.setText(ssb);

                        }else {
                            NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(mContext);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference once the presenter is destroyed.
        mContext = null;
    }

    @Override
    public void defaultAction() {
        // getGreet is the only work this presenter starts, and the other lifecycle hooks do
        // nothing.
        getGreet();
    }

    public boolean isGiftSwitch() {
        return giftSwitch;
    }

    public void setGiftSwitch(boolean giftSwitch) {
        this.giftSwitch = giftSwitch;
    }

    public boolean isWordSwitch() {
        return wordSwitch;
    }

    public void setWordSwitch(boolean wordSwitch) {
        this.wordSwitch = wordSwitch;
    }
}
