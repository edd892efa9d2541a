/*
 * Lets the user edit the list of custom pin reply options and hands the edited list back to the
 * caller. The list starts from the "customizeReplyList" intent extra, or from two entries of two
 * spaces each when that extra is missing or empty. Deleting is refused once only two entries
 * remain, and the add row is hidden once a fifth entry exists. The action bar's OK text returns
 * the list under the same key with RESULT_OK, but only when the adapter's isAllReplyEdit check
 * passes. Back closes the screen without setting a result.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.pin.customizereply.PinCustomizeCfmAdapter;
import cn.rongcloud.rce.kit.ui.pin.customizereply.SlideRecyclerView;

import java.util.ArrayList;

public class PinCustomizeConfirmedsActivity extends BaseActivity {

    private ArrayList<String> mCustomizeReplyList;
    private PinCustomizeCfmAdapter mCustomizeAdapter;
    private SlideRecyclerView customizeConfirmeds_rv;
    private LinearLayout addCustomizeReply_llay;
    private TextView optionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the views and the adapter, and setListener attaches
        // handlers to them and to optionTextView, which onCreateActionBar assigns.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        setListener();
    }

    private void setListener() {
        //点击完成按钮设置返回数据
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a failed check, a toast is shown and the screen stays open.
                if (mCustomizeAdapter.isAllReplyEdit()){
                    //返回自定义回复集合
                    hideInputMethod();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("customizeReplyList", mCustomizeReplyList);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Toast.makeText(PinCustomizeConfirmedsActivity.this,"请正确填写回复内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
       //item中的删除操作
        mCustomizeAdapter.setOnDeleteClickListener(new PinCustomizeCfmAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, int position) {
                customizeConfirmeds_rv.closeMenu();
                // Refused when the adapter holds exactly two entries, so a deletion never brings
                // it below two from that state.
                if (mCustomizeAdapter.getCustomizeCfmList().size() == 2){
                    Toast.makeText(PinCustomizeConfirmedsActivity.this,"默认的两个选项不支持删除操作",Toast.LENGTH_LONG).show();
                    return;
                }
                mCustomizeAdapter.removeData(position);
                // Any deletion takes the count below the limit, so the add row is shown again.
                if (addCustomizeReply_llay.getVisibility() == View.GONE){
                    addCustomizeReply_llay.setVisibility(View.VISIBLE);
                }
            }
        });
        //增加自定义回复内容
        addCustomizeReply_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before adding: with 4 items this click creates the fifth, so the
                // row is hidden at once to block a sixth.
                if (mCustomizeAdapter.getItemCount() == 4){
                    addCustomizeReply_llay.setVisibility(View.GONE);
                }
                // Passing the current size as the position adds the new entry at the end of the
                // list.
                mCustomizeAdapter.addData(mCustomizeAdapter.getCustomizeCfmList().size());
            }
        });
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // Hides the keyboard only when the input method is active and some view has focus, so the
        // lookup of the window token never runs on a null view.
        if(imm.isActive() && focusView != null){
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),0);
        }
    }

    private void initView() {
        setContentView(R.layout.rce_activity_customize_confirmeds_pin);
        customizeConfirmeds_rv = findViewById(R.id.customizeConfirmeds_rv);
        addCustomizeReply_llay = findViewById(R.id.addCustomizeReply_llay);
        customizeConfirmeds_rv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        Drawable v_line = ContextCompat.getDrawable(this,R.drawable.divider_inset);
        itemDecoration.setDrawable(v_line);
        customizeConfirmeds_rv.addItemDecoration(itemDecoration);
        // Reads the list under the same key that the OK handler writes back. A list of exactly
        // five hides the add row from the start.
        mCustomizeReplyList = getIntent().getStringArrayListExtra("customizeReplyList");
        if (mCustomizeReplyList != null && mCustomizeReplyList.size() > 0) {
            if (mCustomizeReplyList.size()==5){
                addCustomizeReply_llay.setVisibility(View.GONE);
            }
        } else {
            mCustomizeReplyList = new ArrayList<>();
            mCustomizeReplyList.add("  ");
            mCustomizeReplyList.add("  ");
        }
        // The adapter gets the very list reference that the OK handler later puts into the result.
        mCustomizeAdapter = new PinCustomizeCfmAdapter(this,mCustomizeReplyList);
        customizeConfirmeds_rv.setAdapter(mCustomizeAdapter);

    }


    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        View actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        TextView titleTextView = actionBarView.findViewById(R.id.tv_custom_nav_title);
        View optionBtn = actionBarView.findViewById(R.id.imgbtn_custom_nav_option);
        optionBtn.setVisibility(View.GONE);
        // Back hides the keyboard, if it is showing, before finishing, and sets no result.
        actionBarView.findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });
        // Kept in a field so that setListener can attach the OK click handler to it.
        optionTextView = actionBarView.findViewById(R.id.tv_custom_nav_option);
        optionTextView.setText(getString(R.string.rce_OK));
        optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_enable));
        optionTextView.setEnabled(true);
        titleTextView.setText(getResources().getString(R.string.rce_customize_confirmeds));
    }

    private void initData() {
    }

}
