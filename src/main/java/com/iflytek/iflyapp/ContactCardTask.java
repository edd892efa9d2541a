/*
 * Plugs the contact-card message extension into the chat kit when the task is initialized. Picking
 * a contact opens ContactCardSinglePickActivity. Card details come from the visitor fallback, the
 * file-transfer robot lookup or a staff lookup. Tapping a card opens the robot or user detail
 * screen. It also installs a forward filter that rebuilds contact-card messages with the current
 * user as sender and returns null for any other content.
 */
package com.iflytek.iflyapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.contact.ContactCardSinglePickActivity;
import cn.rongcloud.rce.kit.ui.contact.RobotDetailActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardClickListener;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.IContactCardSelectListProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactCardTask extends ITask {
    @Override
    protected void onInit(final Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        ProviderConfig.setContactCardExtensionModule(new ContactCardExtensionModule(new IContactCardSelectListProvider() {
            @Override
            public void onContactPluginClick(int requestCode, final Fragment fragment, final RongExtension extension, IPluginModule pluginModule) {
                Intent intent = new Intent(fragment.getActivity(), ContactCardSinglePickActivity.class);
                // requestCode and pluginModule are passed through so the extension can route the
                // picked contact back to this plugin.
                extension.startActivityForPluginResult(intent, requestCode, pluginModule);
            }
        }, new IContactCardInfoProvider() {
            @Override
            public void getContactAppointedInfoProvider(final String userId, final String userName, final String portraitUrl, final IContactCardInfoCallback contactInfoCallback) {
                //游客模式
                UserType userType = CacheTask.getInstance().getMyStaffInfo().getUserType();
                // Visitors skip server lookups. The card is built from the given id and name, with
                // a generated default avatar when portraitUrl is empty.
                if(UserType.VISITOR.equals(userType)) {
                    String url = TextUtils.isEmpty(portraitUrl) ? DefaultPortraitGenerate.generateDefaultAvatar(userName, userId) : portraitUrl;
                    UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(url));
                    List<UserInfo> userInfoList = new ArrayList<>();
                    userInfoList.add(userInfo);
                    contactInfoCallback.getContactCardInfoCallback(userInfoList);
                } else if (userId != null && userId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    UserTask.getInstance().getRobotUserInfo(userId, new SimpleResultCallback<UserBasicInfo>() {
                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                            List<UserInfo> userInfoList = new ArrayList<>();
                            userInfoList.add(new UserInfo(userId, context.getString(R.string.rce_file_transfer), Uri.parse(  // 文件传输助手
                                    TextUtils.isEmpty(userBasicInfo.getPortraitUrl()) ? "drawable://" + R.drawable.rce_defalt_robot_portrait : userBasicInfo.getPortraitUrl())));
                            contactInfoCallback.getContactCardInfoCallback(userInfoList);
                        }
                    });
                } else {
                    UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo info) {
                            if (info != null) {
                                // The alias wins when it is set. For example, an empty alias with
                                // the name "Li" gives "Li".
                                String name = TextUtils.isEmpty(info.getAlias()) ? info.getName() : info.getAlias();
                                // The avatar comes from StaffInfo, not from the portraitUrl
                                // argument.
                                String url = DefaultPortraitGenerate.generateDefaultAvatar(info);
                                UserInfo userInfo = new UserInfo(info.getUserId(), name, Uri.parse(url));
                                List<UserInfo> userInfoList = new ArrayList<>();
                                userInfoList.add(userInfo);
                                contactInfoCallback.getContactCardInfoCallback(userInfoList);
                            } else {
                                // When the staff lookup returns no info, the callback receives
                                // null instead of a list.
                                contactInfoCallback.getContactCardInfoCallback(null);
                            }
                        }
                    });
                }
            }

            @Override
            public void getContactAllInfoProvider(final IContactCardInfoCallback contactInfoCallback) {
            }
        }, new IContactCardClickListener() {
            @Override
            public void onContactCardClick(View view, ContactMessage contactMessage) {
                // Cards without an id do nothing when tapped.
                if (TextUtils.isEmpty(contactMessage.getId())) {
                    return;
                }
                String fileTransferHelperId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                // The null check on the configured robot id keeps an unset id from matching; a
                // match opens RobotDetailActivity.
                if (fileTransferHelperId != null && fileTransferHelperId.equals(contactMessage.getId())) {
                    Intent intent = new Intent(view.getContext(), RobotDetailActivity.class);
                    intent.putExtra(Const.USER_ID, fileTransferHelperId);
                    view.getContext().startActivity(intent);
                } else {
                    // Other cards pass the card's portrait and id to UserDetailActivity.
                    Intent intent = new Intent();
                    intent.putExtra(Const.PORTRAIT, contactMessage.getImgUrl());
                    intent.putExtra(Const.USER_ID, contactMessage.getId());
                    if (contactMessage.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {//文件传输助手
                        intent.setClass(view.getContext(), UserDetailActivity.class);
                    } else { //个人
                        intent.setClass(view.getContext(), UserDetailActivity.class);
                        // Personal cards also carry the shown name and FROM_FRIEND=false.
                        intent.putExtra(Const.USER_NAME, contactMessage.getName())
                                .putExtra(Const.FROM_FRIEND, false);
                    }
                    view.getContext().startActivity(intent);
                }
            }
        }));
        ProviderConfig.setForwardActionListeners(new ProviderConfig.ForwardActionListener() {
            @Override
            public Message onFilterMessage(UIMessage message) {
                // Only ContactMessage content is rebuilt, with the current user as sender and the
                // original target and conversation type.
                if (message.getContent() instanceof ContactMessage) {
                    ContactMessage c = (ContactMessage) message.getContent();
                    c.setSendUserId(RongIM.getInstance().getCurrentUserId());
                    Message result = Message.obtain(message.getTargetId(), message.getConversationType(), c);
                    return result;
                } else {
                    return null;
                }
            }
        });
    }
}
