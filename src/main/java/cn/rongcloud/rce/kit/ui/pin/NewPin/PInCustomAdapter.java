/*
 * Shows an editable list of NumberInfo entries in a ListView, each row with a letter label, a text
 * field and a delete button. getView inflates a row only when none is recycled and keeps its
 * widgets in a ViewHolder stored on the row. The EditText's tag holds the position the row
 * currently shows, so the watcher and delete listener attached at inflation act on whichever item
 * the reused row displays. Typing writes the text into the shared list, and delete removes that
 * entry and refreshes.
 */
package cn.rongcloud.rce.kit.ui.pin.NewPin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

import java.util.ArrayList;
import java.util.List;

public class PInCustomAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so edits and deletes in this adapter
     * change the caller's list directly.
     */
    public List<NumberInfo> list = new ArrayList<NumberInfo>();
    private Context context;
    public PInCustomAdapter(List<NumberInfo> mlist, Context context){
        this.context = context;
        this.list = mlist;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView==null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.rce_item_pin_custom, null);
            holder = new ViewHolder();
            holder.tv_position = (TextView)convertView.findViewById(R.id.tv_position);
            holder.et_number = (EditText)convertView.findViewById(R.id.et_number);
            // The position is kept as a tag rather than captured, because the listeners below are
            // created once per inflated row and must follow the row when it is reused for another
            // position.
            holder.et_number.setTag(position);
            holder.et_number.addTextChangedListener(new MyTextWatcher(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    // Reads the tag at change time, so after reuse the text goes to the item now
                    // shown, not the one the row was first inflated for.
                    int position = (Integer) holder.et_number.getTag();
                    NumberInfo info = list.get(position);
                    info.setNumber(s.toString());
                    list.set(position,info);

                    //设置光标
                    String text = holder.et_number.getText().toString();
                    // Moves the cursor to the end after every change, including the programmatic
                    // setText during binding.
                    holder.et_number.setSelection(text.length());
                }
            });

            holder.btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
            final ViewHolder finalHolder = holder;
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the row's current tag, then refreshes so the remaining
                    // rows rebind with shifted positions and labels.
                    int tempPosition = (Integer) finalHolder.et_number.getTag();
                    list.remove(tempPosition);
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            // Reused rows only get a new tag; their listeners stay attached and read it when they
            // fire.
            holder.et_number.setTag(position);
        }
        NumberInfo numberInfo = list.get(position);

        // 选项编号标签
        switch (position+1){
            case 1:
                holder.tv_position.setText("A");;
                break;
            case 2:
                holder.tv_position.setText("B");;
                break;
            case 3:
                holder.tv_position.setText("C");;
                break;
            case 4:
                holder.tv_position.setText("D");;
                break;
            case 5:
                holder.tv_position.setText("E");;
                break;
            default:
                holder.tv_position.setText("A");;
        }
        // This setText fires the row's watcher, which writes the same text back into the item at
        // the tag position.
        holder.et_number.setText(numberInfo.getNumber());
        return convertView;
    }

    /**
     * 添加选项
     * @param number
     */

    public void addItem(NumberInfo number) {
        // Only appends to the list; the visible rows change only after a notifyDataSetChanged.
        list.add(number);
    }

    /**
     * Holds the row's widgets so findViewById runs once per inflated row.
     */
    private class ViewHolder
    {
        EditText et_number;//批量编辑框
        TextView tv_position;//编号
        Button btn_delete;//删除按钮
    }

    /**
     * Wraps a click listener so the abstract onClick also receives the ViewHolder given at
     * construction.
     */
    private abstract class MyOnClickListener implements View.OnClickListener{
        private ViewHolder mHolder;

        public MyOnClickListener(ViewHolder mHolder) {
            super();
            this.mHolder = mHolder;
        }

        @Override
        public void onClick(View v) {
            onClick(v, mHolder);
        }

        public abstract void onClick(View v, ViewHolder holder);

    }

    /**
     * Only afterTextChanged does anything; it forwards the text together with the ViewHolder bound
     * at construction, while the other two callbacks are empty.
     */
    private abstract class MyTextWatcher implements TextWatcher{
        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder mHolder) {
            super();
            this.mHolder = mHolder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            afterTextChanged(s, mHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder holder);
    }
}
