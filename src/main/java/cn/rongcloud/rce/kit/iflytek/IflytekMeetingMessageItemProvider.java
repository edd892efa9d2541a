/*
 * Renders a chat bubble for a meeting message whose content is a JSON string. newView inflates the
 * layout once and keeps its child views in a ViewHolder stored as the view's tag. bindView runs
 * for each message shown in such a view: it picks the bubble side, parses the JSON into
 * MeetingMessageEntity with Gson and passes it to parseView. parseView sends meeting type "1001"
 * to parseVideoView and every other type to parseNormalView, which fill title, icon, detail values
 * and tips by meeting status. Any exception during parsing or filling is caught in bindView, which
 * then hides both the detail and tip groups.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.lib.message.IflytekMeetingMessage;

import com.google.gson.Gson;
import com.socks.library.KLog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to IflytekMeetingMessage content; read state is not shown under these
 * bubbles.
 */
@ProviderTag(messageContent = IflytekMeetingMessage.class, showReadState = false)
public class IflytekMeetingMessageItemProvider extends IContainerItemProvider.MessageProvider<IflytekMeetingMessage> {

    /**
     * One Gson instance is reused for every bind instead of building one per message.
     */
    Gson gson = new Gson();


    /**
     * Holds the child views looked up once in newView, so bindView does not search the layout
     * again for each message.
     */
    class ViewHolder {
        public ImageView rc_imm_ic;
        public TextView rc_imm_title;
        public TextView rc_imm_theme_value;
        public TextView rc_imm_theme_key;
        public TextView rc_imm_host_key;
        public TextView rc_imm_host_value;
        public TextView rc_imm_time_key;
        public TextView rc_imm_time_value;
        public TextView rc_imm_room_key;
        public TextView rc_imm_room_value;
        public TextView rc_imm_tip0;
        public TextView rc_imm_tip1;
        public TextView rc_imm_tip2;
        public Group rc_imm_group_detail;
        public Group rc_imm_group_tip;
        public TextView rc_imm_add_text;
        public Button rc_imm_add_button;
        public ConstraintLayout rc_imm_layout;
    }

    /**
     * The view passed in must come from newView, because its tag is cast to ViewHolder. Views are
     * reused across messages, so each branch below sets the visibility it relies on instead of
     * trusting the previous bind.
     */
    @Override
    public void bindView(View v, int position, IflytekMeetingMessage data, UIMessage message) {
        ViewHolder vh = ((ViewHolder) v.getTag());

        // Sent messages get the right-side bubble and received ones the left-side bubble; this
        // runs on every bind because a reused view may have shown the other direction.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            vh.rc_imm_layout.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
        } else {
            vh.rc_imm_layout.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
        }

        // The raw JSON is logged before parsing, so content that makes the catch below hide the
        // card can still be found in the log.
        KLog.i(data.getContent());

        // Catching Throwable covers a Gson parse failure, a NullPointerException from a missing
        // type or status, and the RuntimeException thrown for an unknown status; in each case both
        // groups are hidden.
        try {
            MeetingMessageEntity item = gson.fromJson(data.getContent(), MeetingMessageEntity.class);
            parseView(vh, item);
        } catch (Throwable e) {
            e.printStackTrace();
            vh.rc_imm_group_detail.setVisibility(View.GONE);
            vh.rc_imm_group_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the same fixed label for every message; the JSON content is not read here.
     */
    @Override
    public Spannable getContentSummary(IflytekMeetingMessage data) {
        return new SpannableString("[会议消息]");
    }

    /**
     * Tapping the bubble itself does nothing; the only click action on this card is the listener
     * parseVideoView sets on rc_imm_add_text.
     */
    @Override
    public void onItemClick(View view, int position, IflytekMeetingMessage data, UIMessage message) {

    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the view is not attached to group here.
        View contentView = LayoutInflater.from(context).inflate(R.layout.rc_item_iflytek_meet_message, null);
        ViewHolder vh = new ViewHolder();
        vh.rc_imm_title = contentView.findViewById(R.id.rc_imm_title);
        vh.rc_imm_ic = contentView.findViewById(R.id.rc_imm_ic);
        vh.rc_imm_theme_value = contentView.findViewById(R.id.rc_imm_theme_value);
        vh.rc_imm_theme_key = contentView.findViewById(R.id.rc_imm_theme_key);
        vh.rc_imm_host_key = contentView.findViewById(R.id.rc_imm_host_key);
        vh.rc_imm_host_value = contentView.findViewById(R.id.rc_imm_host_value);
        vh.rc_imm_time_key = contentView.findViewById(R.id.rc_imm_time_key);
        vh.rc_imm_time_value = contentView.findViewById(R.id.rc_imm_time_value);
        vh.rc_imm_room_key = contentView.findViewById(R.id.rc_imm_room_key);
        vh.rc_imm_room_value = contentView.findViewById(R.id.rc_imm_room_value);
        vh.rc_imm_tip0 = contentView.findViewById(R.id.rc_imm_tip0);
        vh.rc_imm_tip1 = contentView.findViewById(R.id.rc_imm_tip1);
        vh.rc_imm_tip2 = contentView.findViewById(R.id.rc_imm_tip2);
        vh.rc_imm_add_text = contentView.findViewById(R.id.rc_imm_add_text);
        vh.rc_imm_group_detail = contentView.findViewById(R.id.rc_imm_group_detail);
        vh.rc_imm_group_tip = contentView.findViewById(R.id.rc_imm_group_tip);
        vh.rc_imm_layout = contentView.findViewById(R.id.rc_imm_layout);
        // The tag is how bindView gets the holder back; without it the cast in bindView fails.
        contentView.setTag(vh);
        return contentView;
    }

    /**
     * Meeting type "1001" takes the video path, any other value the normal path; a null type
     * throws here and is caught in bindView.
     */
    private void parseView(ViewHolder holder, MeetingMessageEntity item) {
        if (item.getMeetingType().equals("1001")) {
            parseVideoView(holder, item);
        } else {
            parseNormalView(holder, item);
        }
    }

    private void parseNormalView(ViewHolder holder, MeetingMessageEntity item) {
        String meetingStatus = item.getMeetingStatus();
        // Visibility is reset first because the reused view may last have shown a video message
        // with the tip group visible, or a status "1004" message with the details hidden.
        holder.rc_imm_group_tip.setVisibility(View.GONE);
        holder.rc_imm_group_detail.setVisibility(View.VISIBLE);

        // Each status sets its own title and icon. Statuses "1001" to "1003" also fill topic,
        // host, time and room and show tip1 with a matching text, while "1004" hides the details
        // and shows only tip1.
        if (meetingStatus.equals("1001")) {
            //通知
            holder.rc_imm_title.setText(R.string.rc_imm_title_notice);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_remind_image);

            holder.rc_imm_theme_value.setText(item.getTopic());
            holder.rc_imm_host_value.setText(item.getOrganizerName());
            holder.rc_imm_time_value.setText(item.getMeetingTime());
            holder.rc_imm_room_value.setText(item.getRoom());

            holder.rc_imm_tip1.setVisibility(View.VISIBLE);
            holder.rc_imm_tip1.setText(R.string.rc_imm_tip1_notice);
        } else if (meetingStatus.equals("1002")) {
            //修改
            holder.rc_imm_title.setText(R.string.rc_imm_title_change);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_changing_image);

            holder.rc_imm_theme_value.setText(item.getTopic());
            holder.rc_imm_host_value.setText(item.getOrganizerName());
            holder.rc_imm_time_value.setText(item.getMeetingTime());
            holder.rc_imm_room_value.setText(item.getRoom());


            holder.rc_imm_tip1.setVisibility(View.VISIBLE);
            holder.rc_imm_tip1.setText(R.string.rc_imm_tip1_change);
        } else if (meetingStatus.equals("1003")) {
            //取消
            holder.rc_imm_title.setText(R.string.rc_imm_title_cancel);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_cancel_image);
            holder.rc_imm_theme_value.setText(item.getTopic());
            holder.rc_imm_host_value.setText(item.getOrganizerName());
            holder.rc_imm_time_value.setText(item.getMeetingTime());
            holder.rc_imm_room_value.setText(item.getRoom());

            holder.rc_imm_tip1.setVisibility(View.VISIBLE);
            holder.rc_imm_tip1.setText(R.string.rc_imm_tip1_cancel);
        } else if (meetingStatus.equals("1004")) {
            //  提醒
            holder.rc_imm_title.setText(R.string.rc_imm_title_remind);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_notice_image);


            // With the detail group hidden for this status, topic, host, time and room are not
            // filled.
            holder.rc_imm_group_detail.setVisibility(View.GONE);
            holder.rc_imm_tip1.setVisibility(View.VISIBLE);
            holder.rc_imm_tip1.setText(R.string.rc_imm_tip1_remind);
        } else {
            // The exception reaches the catch in bindView, which hides both groups so no values
            // from an earlier message stay visible.
            throw new RuntimeException("unknown Message Status");
        }
    }

    private void parseVideoView(ViewHolder holder, MeetingMessageEntity item) {
        // Both groups are shown first; the "1003" and "1004" branches hide the tip group again.
        holder.rc_imm_group_tip.setVisibility(View.VISIBLE);
        holder.rc_imm_group_detail.setVisibility(View.VISIBLE);
        String meetingStatus = item.getMeetingStatus();
        if (meetingStatus.equals("1001")) {
            //通知
            holder.rc_imm_title.setText(R.string.rc_imm_title_notice);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_remind_image);

            holder.rc_imm_theme_value.setText(item.getTopic());
            holder.rc_imm_host_value.setText(item.getOrganizerName());
            holder.rc_imm_time_value.setText(item.getMeetingTime());

            holder.rc_imm_room_value.setText(item.getRoom());

            // The listener captures this item: tapping the add text starts RceWebActivity with
            // item.getOutUrl() as the "url" extra, and nothing starts when outUrl is null.
            // setPackage keeps the intent within this app's own package.
            holder.rc_imm_add_text.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), RceWebActivity.class);
                intent.setPackage(v.getContext().getPackageName());
                if (item.getOutUrl() != null) {
                    KLog.i(item.getOutUrl());
                    intent.putExtra("url", item.getOutUrl());
                    v.getContext().startActivity(intent);
                }
            });

            // The format resource receives five arguments in the order number, pwd, tel, number,
            // pwd, so its placeholders must match that count and order; number "123", pwd "45" and
            // tel "6" become ("123", "45", "6", "123", "45").
            holder.rc_imm_tip1.setText(
                    holder.rc_imm_tip1.getResources().getString(
                            R.string.rc_imm_tip1_video, item.getNumber(), item.getPwd(), item.getTel(), item.getNumber(), item.getPwd()
                    )
            );

            holder.rc_imm_tip2.setText(R.string.rc_imm_tip2_video);
        } else if (meetingStatus.equals("1002")) {
            //修改
            holder.rc_imm_title.setText(R.string.rc_imm_title_change);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_changing_image);
            holder.rc_imm_theme_value.setText(item.getTopic());
            holder.rc_imm_host_value.setText(item.getOrganizerName());
            holder.rc_imm_time_value.setText(item.getMeetingTime());
            holder.rc_imm_room_value.setText(item.getRoom());

            holder.rc_imm_tip1.setText(
                    holder.rc_imm_tip1.getResources().getString(
                            R.string.rc_imm_tip1_video, item.getNumber(), item.getPwd(), item.getTel(), item.getNumber(), item.getPwd()
                    )
            );
            // tip1 is the same as in the "1001" branch; only tip2 switches to the change text.
            holder.rc_imm_tip2.setText(R.string.rc_imm_tip2_video_change);

            holder.rc_imm_add_text.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), RceWebActivity.class);
                intent.setPackage(v.getContext().getPackageName());
                if (item.getOutUrl() != null) {
                    KLog.i(item.getOutUrl());
                    intent.putExtra("url", item.getOutUrl());
                    v.getContext().startActivity(intent);
                }
            });
        } else if (meetingStatus.equals("1003")) {
            //取消
            holder.rc_imm_title.setText(R.string.rc_imm_title_cancel);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_cancel_image);
            holder.rc_imm_theme_value.setText(item.getTopic());
            holder.rc_imm_host_value.setText(item.getOrganizerName());
            holder.rc_imm_time_value.setText(item.getMeetingTime());
            holder.rc_imm_room_value.setText(item.getRoom());
            // For this status the details stay visible but the tip group set visible at the top is
            // hidden again.
            holder.rc_imm_group_tip.setVisibility(View.GONE);


            holder.rc_imm_tip1.setVisibility(View.VISIBLE);
            holder.rc_imm_tip1.setText(R.string.rc_imm_tip1_cancel);

        } else if (meetingStatus.equals("1004")) {
            //  提醒
            holder.rc_imm_title.setText(R.string.rc_imm_title_remind);
            holder.rc_imm_ic.setImageResource(R.drawable.iflytek_meeting_notice_image);


            holder.rc_imm_group_detail.setVisibility(View.GONE);
            // tip1 takes the video remind text while both the detail and tip groups are hidden.
            holder.rc_imm_tip1.setText(R.string.rc_imm_tip1_video_remind);

            holder.rc_imm_group_tip.setVisibility(View.GONE);
        } else {
            throw new RuntimeException("unknown Message Status");
        }
    }
}
