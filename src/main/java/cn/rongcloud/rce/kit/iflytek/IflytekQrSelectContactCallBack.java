/*
 * Lets a caller pick meeting sign-in contacts and keeps the result as JSON. bindView must run
 * first, because it stores the parent layout, works out avatar size and spacing, and creates the
 * Gson instance that the other methods use. selectContact parses the current JSON and opens
 * MeetingContactMultiPickActivity with those accounts preselected. onResult rebuilds the parent
 * layout from the returned StaffInfo list, leaving out the current user. It shows at most six
 * avatars plus an add button that calls selectContact again. It also writes the new list back as
 * JSON for getResultJson. destroyView drops the layout and the result.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.picker.BasePickActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.compatible.QrSelectContactCallBack;

import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class IflytekQrSelectContactCallBack implements QrSelectContactCallBack {
    /**
     * Holds the JSON list of IflytekAppScanSignDetail last picked. It is reset by destroyView, and
     * by onResult when nothing usable was picked.
     */
    private String resultJson = "";
    int size = 0;
    int paddingLeft = 0;
    /**
     * Caps the number of avatars drawn. Every picked contact still goes into the JSON.
     */
    int displayGroupMemberCount = 6;
    int maxLimit = 99999;
    private LinearLayout parentLayout;
    private Gson gson;

    @Override
    public void destroyView() {
        parentLayout = null;
        resultJson = "";
    }

    @Override
    public void bindView(LinearLayout parent) {
        this.parentLayout = parent;
        size = (int) parentLayout.getResources().getDimension(R.dimen.rce_dimen_size_36);
        int paddingDp = (int) parentLayout.getResources().getDimension(R.dimen.rce_dimen_size_14);
        // Splits the row into seven slots: six avatars and the add button. For example, with a
        // 1080 px screen, 42 px padding and 108 px avatars: (1080 - 84) / 7 = 142, and 142 - 108
        // gives a 34 px gap.
        paddingLeft = (RongUtils.getScreenWidth() - paddingDp * 2) / 7 - size;
        gson = new Gson();
    }

    @Override
    public void selectContact() {
        List<IflytekAppScanSignDetail> signDetailList = new ArrayList<>();
        try {
            signDetailList = gson.fromJson(resultJson, new TypeToken<List<IflytekAppScanSignDetail>>() {
            }.getType());
            // A null parse result becomes an empty list, so the loop in addContact never sees
            // null.
            if (signDetailList == null) {
                signDetailList = new ArrayList<>();
            }
        } catch (Throwable throwable) {
            // On a parse failure the list stays empty and the picker opens with nothing
            // preselected.
            throwable.printStackTrace();
        }
        addContact(signDetailList);
    }

    private void addContact(final List<IflytekAppScanSignDetail> signDetailList) {
        final ArrayList<String> selectedIds = new ArrayList<>();
        for (IflytekAppScanSignDetail signDetail : signDetailList) {
            selectedIds.add(signDetail.getSignAccount());
        }
        // The parent's context must be an Activity for the cast to succeed. Request code 101 is
        // the one onResult checks for.
        BasePickActivity.startPickActivityForResult((Activity) parentLayout.getContext(), MeetingContactMultiPickActivity.class,
                101, selectedIds, new ArrayList<String>(), maxLimit, 1);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    // Clears the old avatars and add button so the row is rebuilt from the new
                    // pick alone.
                    parentLayout.removeAllViews();
                    List<IflytekAppScanSignDetail> signDetailList = new ArrayList<>();
                    List<StaffInfo> pickedStaffInfos = data.getParcelableArrayListExtra("selectedContacts");
                    if (pickedStaffInfos != null && pickedStaffInfos.size() > 0) {
                        int i = 0;
                        final String account = CacheTask.getInstance().getAccount();
                        for (StaffInfo info : pickedStaffInfos) {
                            // Skips the current user. Because i only counts kept entries, avatar
                            // positions stay gapless.
                            if (info.getUserId().equals(account)) {
                                continue;
                            }
                            IflytekAppScanSignDetail signDetail = new IflytekAppScanSignDetail();
                            signDetail.setSignAccount(info.getUserId());
                            signDetail.setSignName(info.getName());
                            signDetail.setSignDept(info.getDepartmentName());
                            signDetailList.add(signDetail);
                            if (i < displayGroupMemberCount) {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                                // Only avatars after the first get a left gap, so the row starts
                                // flush with the parent.
                                if (i > 0) {
                                    lp.setMargins(paddingLeft, 0, 0, 0);
                                }
                                addMemberView(info, i, lp);

                            }
                            i++;
                        }
                    }
                    // Also true when the only pick was the current user. In that case the result
                    // is cleared and the row hidden.
                    if (signDetailList.size() == 0) {
                        resultJson = "";
                        parentLayout.setVisibility(View.GONE);
                    } else {
                        resultJson = gson.toJson(signDetailList);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                        lp.setMargins(paddingLeft, 0, 0, 0);
                        // There is always at least one avatar here, so the add button always gets
                        // the gap.
                        addInviteMemberView(lp);
                        parentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void addInviteMemberView(LinearLayout.LayoutParams lp) {
        ImageView imageView = new ImageView(parentLayout.getContext());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectContact();
            }
        });
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.rce_ic_add_group_member);
        parentLayout.addView(imageView);
    }

    /**
     * Uses the portrait URL if it has one. Otherwise it builds an avatar from the user id and
     * name, with the default portrait as fallback.
     */
    private void addMemberView(StaffInfo staffInfo, int index, LinearLayout.LayoutParams lp) {
        AsyncImageView imageView = new AsyncImageView(parentLayout.getContext());
        imageView.setCornerRadius((int) parentLayout.getResources().getDimension(R.dimen.rce_dimen_size_4));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setTag(staffInfo.getUserId());
        if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            imageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            imageView.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        }
        // The row was emptied first and the add button is added last, so index i matches the
        // avatar's place in the row.
        parentLayout.addView(imageView, index);
    }

    @Override
    public String getResultJson() {
        return resultJson;
    }
}
