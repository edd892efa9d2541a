/*
 * Binds a list of up to five custom reply strings to editable rows. Each bind sets a numbered
 * hint, swaps the field's text watcher for one that writes the trimmed text (cut to 20 characters)
 * into the shared list at that position, and points the delete button at that position through its
 * tag. Deletes are only reported to the listener; removeData performs the removal. isAllReplyEdit
 * checks that no entry is blank after trimming.
 */
package cn.rongcloud.rce.kit.ui.pin.customizereply;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;

import com.socks.library.KLog;

import java.util.List;

public class PinCustomizeCfmAdapter extends BaseRecyclerViewAdapter<String> {

    private final String TAG = PinCustomizeCfmAdapter.class.getSimpleName();
    private Context mContext;
    private List<String> mCfmList;
    private OnDeleteClickLister mDeleteClickListener;

    public PinCustomizeCfmAdapter(Context context, List<String> data) {
        super(context, data, R.layout.rce_customize_confirmeds_list_item);
        mContext = context;
        mCfmList = data;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, String itemData, final int position) {
        View ivDelete = holder.getView(R.id.tv_customizeCfm_delete);
        // The tag is refreshed on every bind, so the single listener installed below reads the
        // row's current position.
        ivDelete.setTag(position);
        // A reused row already has its listener, so one is installed only the first time the view
        // is bound.
        if (!ivDelete.hasOnClickListeners()) {
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.onDeleteClick(v, (int)v.getTag());
                    }
                }
            });
        }

        EditText et = (EditText) holder.getView(R.id.rc_input_confirm_et);
        // The hint number is one more than the position, so the first row's hint ends in 1.
        SpannableString ss = new SpannableString("请输入回复" + (position + 1));//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(ss));//一定要进行转换,否则属性会消失
        // 复用的输入框先移除上次绑定的监听，避免写入旧位置
        Object oldWatcher = et.getTag();
        if (oldWatcher instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The watcher captures this bind's position, which is why a reused field must drop the
        // previous one.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                KLog.d(TAG, "onTextChanged: "+s.toString() + " count " + count);
                // Only warns; the text in the field is left as typed, and the cut to 20 characters
                // happens when the list is updated.
                if (s.toString().trim().length() > 20) {
                    Toast.makeText(mContext, "每个回复不超过20字", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                KLog.d(TAG, "afterTextChanged: " + s.toString());
                // For example, "  hello  " is stored as "hello", and a trimmed 25-character reply
                // is stored as its first 20 characters.
                mCfmList.set(position, s.toString().trim().length()>20?s.toString().trim().substring(0,20):s.toString().trim());
            }
        };
        et.addTextChangedListener(watcher);
        et.setTag(watcher);
        // The new watcher is attached before setText, so this also writes the trimmed value back;
        // a two-space placeholder becomes an empty string in the list.
        et.setText(mCfmList.get(position).trim());
    }

    public interface OnDeleteClickLister {
        void onDeleteClick(View view, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickLister listener) {
        mDeleteClickListener = listener;
    }

    public List<String> getCustomizeCfmList(){
        return mCfmList;
    }

    /**
     * 判断是否所有的回复都编辑
     * @return t 编辑 f 还有未编辑的回复
     */
    public boolean isAllReplyEdit(){
        for (String str : mCfmList){
            // Trimming makes placeholders and whitespace-only replies count as not edited.
            if (TextUtils.isEmpty(str.trim())){
                return false;
            }
        }
        return true;
    }

    public void addData(int position) {
        showList();
        // With four entries a fifth is inserted; with five the toast is shown and the list is
        // unchanged.
        if (mCfmList.size() < 5){
            // The new entry is a two-space placeholder that binding trims to empty.
            mCfmList.add(position, "  ");
            notifyItemInserted(position);
            showList();
        } else {
            Toast.makeText(mContext, "最多自定义5条回复",Toast.LENGTH_LONG).show();
        }
    }

    public void removeData(int position) {
        showList();
        mCfmList.remove(position);
        notifyItemRemoved(position);
        // A full refresh after the removal rebinds every row, so delete tags and watcher positions
        // follow the shifted indices.
        notifyDataSetChanged();
        showList();
    }

    private void showList() {
    }
}
