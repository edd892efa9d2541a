/*
 * Shows a confirmation dialog before a forward is sent. Callers fill in the title, name, portrait,
 * optional bitmap, department label, selected contacts and layout through setters, and onCreate
 * reads all of them when the dialog is first created. When the selected-contact list is non-empty,
 * a horizontal row of their avatars replaces the single-recipient block; otherwise one portrait
 * and name are shown. The Send and Cancel views call the OnPromptButtonClickedListener, then
 * dismiss the dialog.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageDialog extends AlertDialog {
    private Context context;
    private String title;
    private String portraitUri;
    private String name;
    private int defaultPortraitIcon;
    private OnPromptButtonClickedListener buttonClickedListener;
    private int layoutRes;
    private Bitmap bitmap;
    private AsyncImageView asyncImageView;
    /**
     * Zero means no department label; any positive string resource id makes the label visible with
     * that text.
     */
    private int departStringRes = 0;
    /**
     * Only the single-argument constructor starts this as an empty list; the other two leave it
     * null, which onCreate treats the same as empty.
     */
    private List<SelectedContactInfo> selectedContactInfoList;

    public ForwardMessageDialog(Context context) {
        super(context);
        this.context = context;
        selectedContactInfoList = new ArrayList<>();
    }

    public ForwardMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ForwardMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Nothing is inflated and no content view is set unless setLayoutRes was given a non-zero
        // id before the dialog was first shown; the code expects that layout to contain every id
        // looked up below.
        if (getLayoutRes()!= 0) {
            View view = inflater.inflate(layoutRes, null);
            TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
            TextView tvSelectedName=(TextView)view.findViewById(R.id.tv_selected_name);
            asyncImageView=(AsyncImageView)view.findViewById(R.id.aiv_portrait);
            TextView tvCancel=(TextView)view.findViewById(R.id.tv_cancel);
            TextView tvSend=(TextView)view.findViewById(R.id.tv_send);
            TextView tvDepart=(TextView)view.findViewById(R.id.rce_depart_icon);
            RelativeLayout rlSelectedContainer = (RelativeLayout)view.findViewById(R.id.rl_selected_forward_contact_container);
            HorizontalScrollView hsvContainer = (HorizontalScrollView)view.findViewById(R.id.hsv_container);
            hsvContainer.setHorizontalScrollBarEnabled(false);
            //添加选中联系人的头像
            LinearLayout llSelectedContainer = (LinearLayout)view.findViewById(R.id.ll_selected_forward_contact_container);
            // With at least one selected contact, the avatar strip replaces the single-recipient
            // container; e.g. two contacts add two portrait views to the LinearLayout inside the
            // scroll view.
            if(selectedContactInfoList!=null&&selectedContactInfoList.size()>0){
                hsvContainer.setVisibility(View.VISIBLE);
                rlSelectedContainer.setVisibility(View.GONE);
                for(SelectedContactInfo info:selectedContactInfoList){
                    // Inflated with attachToRoot false so its layout params come from the
                    // container, then added explicitly after the avatar is set.
                    AsyncImageView selectedContactIcon = (AsyncImageView)LayoutInflater.from(context).inflate(R.layout.rce_dialog_forward_selected_contact_portrait,llSelectedContainer,false);
                    hsvContainer.setVisibility(View.VISIBLE);
                    // A contact without a portrait URL gets an avatar built from its id and name
                    // with rc_default_portrait; otherwise the URL is loaded with
                    // rce_default_portrait as the fallback.
                    if (TextUtils.isEmpty(info.getPortraitUrl())) {
                        selectedContactIcon.setAvatar(
                                info.getId(),
                                info.getName(),
                                R.drawable.rc_default_portrait);
                    } else {
                        selectedContactIcon.setAvatar(info.getPortraitUrl(), R.drawable.rce_default_portrait);
                    }
                    llSelectedContainer.addView(selectedContactIcon);
                }
            }else{
                hsvContainer.setVisibility(View.GONE);
                rlSelectedContainer.setVisibility(View.VISIBLE);
            }
            // This is the private getter returning the field stored by setTitle(String).
            tvTitle.setText(getTitle());
            //显示选中的转发人昵称
            tvSelectedName.setText(getName());
            if(getDepartStringRes()>0){
                tvDepart.setVisibility(View.VISIBLE);
                tvDepart.setText(getDepartStringRes());
            }else{
                tvDepart.setVisibility(View.GONE);
            }
            // Set first from the URI and default icon; a bitmap given through setBitmap is then
            // set directly on the same view.
            asyncImageView.setAvatar(getPortraitUri(), getDefaultPortraitIcon());
            if (getBitmap() != null) {
                asyncImageView.setImageBitmap(getBitmap());
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(buttonClickedListener!=null){
                        buttonClickedListener.onNegativeButtonClicked();
                    }
                    ForwardMessageDialog.this.dismiss();
                }
            });
            // Dismisses after the positive callback; with no listener set, Send just closes the
            // dialog.
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(buttonClickedListener!=null){
                        buttonClickedListener.onPositiveButtonClicked();
                        ForwardMessageDialog.this.dismiss();
                    }
                    ForwardMessageDialog.this.dismiss();
                }
            });
            setContentView(view);
            // Width is the display width minus twice rce_dimen_size_40, leaving equal side
            // margins; e.g. if that dimension resolves to 60 px, a 1080 px display gives a 960 px
            // dialog. Height wraps its content.
            WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams.width=wm.getDefaultDisplay().getWidth()-((int)context.getResources().getDimension(R.dimen.rce_dimen_size_40)*2);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    private String getTitle() {
        return title;
    }

    /**
     * Takes a String, so a call with a String picks this overload and stores text for tv_title
     * instead of using the AlertDialog title setter that accepts a CharSequence.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    private String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    private String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartStringRes(int departStringRes){
        this.departStringRes = departStringRes;
    }

    public int getDepartStringRes(){
        return this.departStringRes;
    }

    /**
     * Callbacks from the Send and Cancel views; each one fires before the dialog is dismissed.
     */
    public interface OnPromptButtonClickedListener{
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }

    public OnPromptButtonClickedListener getButtonClickedListener() {
        return buttonClickedListener;
    }

    public void setButtonClickedListener(OnPromptButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    private int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<SelectedContactInfo> getSelectedContactInfoList() {
        return selectedContactInfoList;
    }

    /**
     * Stores the given list reference; the avatars are built from it in onCreate, so entries added
     * after the dialog has been created are not shown.
     */
    public void setSelectedContactInfoList(List<SelectedContactInfo> selectedContactInfoList) {
        this.selectedContactInfoList = selectedContactInfoList;
    }

    private int getDefaultPortraitIcon() {
        return defaultPortraitIcon;
    }

    public void setDefaultPortraitIcon(int defaultPortraitIcon) {
        this.defaultPortraitIcon = defaultPortraitIcon;
    }
}
