/*
 * Renders a merged-forward chat record as a chat bubble and opens the full record on tap. newView
 * inflates the item layout and caches its three views in a ViewHolder on the view's tag. bindView
 * reads that tag back, so it only works on views that newView created. bindView builds a title
 * from the record's name and a preview with one "sender:summary" line per supported inner message,
 * then picks the bubble side from the message direction. onItemClick hands the whole record to
 * ForwardMessageDisplay, and the conversation list shows a fixed summary label.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.mutil.ForwardMessageDisplay;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * 合并转发消息提供者
 */

@ProviderTag(messageContent = RCEMultiForwardMessage.class, showReadState = true)
public class RCEMultiForwardMessageProvider extends IContainerItemProvider.MessageProvider<RCEMultiForwardMessage> {
    // 日志标记
    private static final String TAG = "RCEForward...Provider";
    /**
     * Intent extra key under which onItemClick passes the record; the receiving activity has to
     * read it with this same key.
     */
    private final String MULTI_FORWARD_MESSAGE = "multi_forward_message";

    /**
     * Caches the root layout, title and preview views so bindView can reach them through the tag
     * without looking them up again.
     */
    private static class ViewHolder {
        LinearLayout layout;
        AutoLinkTextView title;
        TextView content;
    }

    // 根据界面id，创建视图，将视图存储到控件探索类中
    @Override
    public View newView(Context context, ViewGroup group) {
        // With a null root, the layout_* attributes on the layout's root element are not applied
        // at inflation time.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_merge_forward_message, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.rc_item_merge_forward_root);
        holder.title = (AutoLinkTextView) view.findViewById(R.id.rc_item_merge_forward_title_tv);
        holder.content = (TextView) view.findViewById(R.id.rc_item_merge_forward_content_tv);
        view.setTag(holder);
        return view;
    }

    // 为视图绑定数据 , 绑定会话页面中消息内容的显示
    @Override
    public void bindView(View view, int position, RCEMultiForwardMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Context context = holder.layout.getContext();
        // Only a name equal to "群聊" gets a run of trailing spaces after the "的聊天记录" suffix; any
        // other name gets the suffix alone. getName() must not return null here, or equals throws.
        holder.title.setText(content.getName().equals("群聊") ? content.getName() + "的聊天记录                          " : content.getName() + "的聊天记录");

        StringBuilder contentBuilder = new StringBuilder();
        // Separator placed before the next line. It stays empty until something has been appended,
        // so the preview never starts with a newline, and inner types with no branch add neither
        // text nor a blank line. Example: an image from sender A, a type with no branch, then text
        // "hi" from sender B give "A:<image label>\nB:hi".
        String newLines = "";
        for (RCEMultiForwardMessage.MultiForwardModel memo : content.getContents()) {
            if (memo.getData() instanceof ImageMessage) {
                // 图片类型
                contentBuilder.append(newLines).append(memo.getSenderUserInfo().getName()).append(":").append(context.getResources().getString(R.string.merge_chat_image));
            } else if (memo.getData() instanceof GIFMessage) {
                // gif消息类型
                contentBuilder.append(newLines).append(memo.getSenderUserInfo().getName()).append(":").append(context.getResources().getString(R.string.merge_chat_gif));
            } else if (memo.getData() instanceof IFlyGifMessage) {
                // gif消息类型
                contentBuilder.append(newLines).append(memo.getSenderUserInfo().getName()).append(":").append(context.getResources().getString(R.string.merge_chat_gif));
            } else if (memo.getData() instanceof TextMessage) {
                // Every occurrence of this character is replaced with the literal "[抱拳]" before
                // the text is appended; other text messages are appended unchanged.
                if (((TextMessage) memo.getData()).getContent().contains("\u2900")) {
                    String contentMsg = ((TextMessage) memo.getData()).getContent().replace("\u2900", "[抱拳]");
                    contentBuilder.append(newLines).append(memo.getSenderUserInfo().getName()).append(":").append(contentMsg);
                } else {
                    contentBuilder.append(newLines).append(memo.getSenderUserInfo().getName()).append(":").append(((TextMessage) memo.getData()).getContent());
                }
            } else if (memo.getData() instanceof FileMessage) {
                // 文件消息类型
                contentBuilder.append(newLines).append(memo.getSenderUserInfo().getName()).append(":").append(context.getResources().getString(R.string.merge_chat_file));
            }
            // Set only once something has been added.
            newLines = contentBuilder.length() > 0 ? "\n" : "";
        }
        // The preview is plain text; the sender name and summary are joined by ":" with no space.
        holder.content.setText(contentBuilder.toString());
        // messageDirection
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            // Sent messages get the right-hand bubble; every other direction gets the left one.
            holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }
    }

    @Override
    public void onItemClick(View view, int position, RCEMultiForwardMessage content, UIMessage message) {
        Log.e(TAG, "onItemClick: " + "点击合并转发消息");
        // Opens ForwardMessageDisplay from the tapped view's context, carrying the whole record
        // rather than only an id.
        Intent intent = new Intent(view.getContext(), ForwardMessageDisplay.class);
        intent.putExtra(MULTI_FORWARD_MESSAGE, content);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, RCEMultiForwardMessage content, UIMessage message) {
        super.onItemLongClick(view, position, content, message);
    }

    @Override
    public Spannable getContentSummary(RCEMultiForwardMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RCEMultiForwardMessage data) {
        // The conversation list shows this same label for every merged record, whatever it
        // contains.
        return new SpannableString("[聊天记录]");
    }
}
