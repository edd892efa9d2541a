/*
 * Shows the detail screen of a public service conversation: its name, portrait and description,
 * plus a handler that opens its home page. The clear messages entry is hidden. Service info is
 * requested twice. The first callback runs on the UI thread and fills the title, name, portrait
 * and description. The server fetch only replaces the stored info that openPublicService reads,
 * and does not redraw anything. The action bar captured in onCreateActionBar is used to set the
 * title.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import io.rong.imkit.widget.AsyncImageView;

public class PublicServiceChatDetailActivity extends ChatDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_public_service_chat_detail);
        userNameTextView = findViewById(R.id.tv_user_name);
        portraitImageView = findViewById(R.id.userPortrait);
        tvDetail = findViewById(R.id.tv_detail);
        // Clearing messages is not offered for public services.
        findViewById(R.id.clearChatMessage).setVisibility(View.GONE);
        PublicServiceTask.getInstance().getPublicServiceInfo(targetId,
                new SimpleResultCallback<PublicServiceInfo>() {

                    @Override
                    public void onSuccessOnUiThread(PublicServiceInfo data) {
                        if (data != null) {
                            publicServiceInfo = data;
                            actionBar.setTitle(publicServiceInfo.getName());
                            userNameTextView.setText(publicServiceInfo.getName());
                            // Uses the portrait URL when one is present. Otherwise it builds an
                            // avatar from the service id and name, with the default portrait
                            // drawable.
                            if (publicServiceInfo.getPortraitUrl() != null &&
                                !TextUtils.isEmpty(publicServiceInfo.getPortraitUrl())) {
                                portraitImageView.setAvatar(Uri.parse(publicServiceInfo.getPortraitUrl()));
                            } else {
                                portraitImageView
                                    .setAvatar(publicServiceInfo.getId(),
                                        publicServiceInfo.getName(),
                                            R.drawable.rc_default_portrait);
                            }
                            tvDetail.setText(publicServiceInfo.getDescription());
                        }
                    }
                });
        // On success the stored info is replaced without refreshing any view. A failure is
        // ignored, so openPublicService uses whatever the earlier load stored, or null.
        PublicServiceTask.getInstance().getPublicServiceInfoFromServer(targetId, new Callback<PublicServiceInfo>() {
            @Override
            public void onSuccess(PublicServiceInfo data) {
                if (data != null) {
                    publicServiceInfo = data;
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {

            }
        });
        initCommonView();
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
    }

    /**
     * Set by onCreateActionBar and used when the service name arrives.
     */
    private BaseActivity.ActionBar actionBar;
    private AsyncImageView portraitImageView;
    private PublicServiceInfo publicServiceInfo;
    private TextView userNameTextView;
    private TextView tvDetail;

    /**
     * With no loaded info or no home page URL, the screen just closes. Otherwise the web view
     * action is sent only to this app's own package, so no other app can receive the URL.
     */
    public void openPublicService(View view) {
        if (publicServiceInfo == null || TextUtils.isEmpty(publicServiceInfo.getHomePageUrl())) {
            finish();
        } else {
            final Intent intent = new Intent("io.rong.imkit.intent.action.webview");
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("url", publicServiceInfo.getHomePageUrl());
            view.getContext().startActivity(intent);
        }
    }
}
