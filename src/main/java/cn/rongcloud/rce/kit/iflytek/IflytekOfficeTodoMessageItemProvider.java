package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.IflytekOfficeTodoMessage;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.socks.library.KLog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to IflytekOfficeTodoMessage content, with read state shown under the bubble.
 */
@ProviderTag(messageContent = IflytekOfficeTodoMessage.class, showReadState = true)
public class IflytekOfficeTodoMessageItemProvider extends IContainerItemProvider.MessageProvider<IflytekOfficeTodoMessage> {
    /**
     * One instance serves both bindView and onItemClick.
     */
    Gson gson = new Gson();


    class ViewHolder {
        public TextView rc_ion_title_text;
        public TextView rc_ion_content_text;
        public LinearLayout rc_ion_layout;
    }

    /**
     * A failed parse leaves the holder untouched, so the reused view keeps its earlier title and
     * content.
     */
    @Override
    public void bindView(View v, int position, IflytekOfficeTodoMessage data, UIMessage message) {
        ViewHolder vh = ((ViewHolder) v.getTag());

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            vh.rc_ion_layout.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
        } else {
            vh.rc_ion_layout.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
        }

        KLog.i(data.getContent());

        try {
            OfficeMessageEntity item = gson.fromJson(data.getContent(), OfficeMessageEntity.class);
            parseEntity(vh, item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(IflytekOfficeTodoMessage data) {
        return new SpannableString("[办公信息]");
    }

    /**
     * No state from bindView is kept, so the JSON is parsed again here. Type "1001" opens
     * WebviewNoTitleActivity with appUrl and an empty appName; other types open signmain with
     * navigation 2. A failure is caught and the tap has no effect.
     */
    @Override
    public void onItemClick(View view, int position, IflytekOfficeTodoMessage data, UIMessage message) {
        try {
            Context context = view.getContext();
            OfficeMessageEntity item = gson.fromJson(data.getContent(), OfficeMessageEntity.class);
            if (item.getType().equals("1001")) {
                ARouter.getInstance().build("/iflyapp/WebviewNoTitleActivity")
                        .withString("url", item.getAppUrl())
                        .withString("appName", "")
                        .navigation(context);
            } else {
                ARouter.getInstance().build("/iflyapp/signmain")
                        .withInt("navigation", 2)
                        .navigation(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // Shares its layout with the attendance provider, so the three ids must exist in it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.rc_item_iflytek_office_notice, null);
        ViewHolder vh = new ViewHolder();
        vh.rc_ion_title_text = contentView.findViewById(R.id.rc_ion_title_text);
        vh.rc_ion_content_text = contentView.findViewById(R.id.rc_ion_content_text);
        vh.rc_ion_layout = contentView.findViewById(R.id.rc_ion_layout);
        contentView.setTag(vh);
        return contentView;
    }

    private void parseEntity(ViewHolder vh, OfficeMessageEntity item) {
        if (item.getType().equals("1001")) {
            parseTodo(vh, item);
        } else {
            parseAttendance(vh, item);
        }
    }

    private void parseTodo(ViewHolder vh, OfficeMessageEntity item) {
        vh.rc_ion_title_text.setText(R.string.rce_message_iom_todo_title);
        vh.rc_ion_content_text.setText(vh.rc_ion_content_text.getResources().getString(R.string.rce_message_iom_todo_content, item.getCount()));
    }

    private void parseAttendance(ViewHolder vh, OfficeMessageEntity item) {
        vh.rc_ion_title_text.setText(R.string.rce_message_iom_attendance_title);
        vh.rc_ion_content_text.setText(vh.rc_ion_content_text.getResources().getString(R.string.rce_message_iom_attendance_content, item.getCount()));

    }
}
