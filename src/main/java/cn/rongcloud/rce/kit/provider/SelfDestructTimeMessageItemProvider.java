/*
 * Shows a centered notice when a secret chat's self-destruct timer is set or turned off, and says
 * who changed it. getPromptMessage builds the text from the operator's id, the current user's id
 * from CacheTask, and the timer value. Both bindView and the Context overload of getContentSummary
 * use it, so the row and the summary read the same. newView returns the inflated TextView itself
 * as the item view, with its holder as the tag.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The notice shows no portrait, progress or sender name in its summary, and it is centered
 * horizontally like a system prompt.
 */
@ProviderTag(
        messageContent = SelfDestructTimeMessage.class,
        showPortrait = false,
        showProgress = false,
        showSummaryWithName = false,
        centerInHorizontal = true
)
public class SelfDestructTimeMessageItemProvider extends IContainerItemProvider.MessageProvider<SelfDestructTimeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        // The layout's root is the TextView. It is inflated against the parent so its layout
        // params resolve, but it is not attached.
        View view = LayoutInflater.from(context).inflate(R.layout.rce_secret_message_item_destruct_time_provider, group, false);
        holder.textView = (TextView) view;
        // The tag is set on the view that is returned, which is where bindView's v.getTag() looks
        // for it.
        holder.textView.setTag(holder);
        return holder.textView;
    }

    @Override
    public void bindView(View v, int position, SelfDestructTimeMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String prompt = getPromptMessage(v.getResources(),content);
        holder.textView.setText(prompt);
    }

    private String getPromptMessage(Resources resources,SelfDestructTimeMessage content){
        String operatorUserId = content.getOperatorUserId();
        String currentUserId = CacheTask.getInstance().getUserId();
        // The value is in seconds, as the mapping below shows: 60 becomes one minute, 3600 one
        // hour and 86400 one day.
        long selfDestructTime = content.getSelfDestructTime();

        // Only 10, 30, 60, 3600 and 86400 produce a duration string. Any other value, including 0,
        // leaves time null and selects the timer-closed prompt. For example, 3600 gives the hour
        // string with 1, while 45 gives the closed prompt.
        String time = null;
        if(selfDestructTime == 10){
            time = resources.getString(R.string.rce_date_second, selfDestructTime);
        }else if(selfDestructTime == 30){
            time = resources.getString(R.string.rce_date_second, selfDestructTime);
        }else if(selfDestructTime == 1*60){
            time = resources.getString(R.string.rce_date_minute,1);
        }else if(selfDestructTime == 60*60){
            time = resources.getString(R.string.rce_date_hour,1);
        }else if(selfDestructTime == 24*60*60){
            time = resources.getString(R.string.rce_date_day,1);
        }


        // TextUtils.equals treats two nulls as equal, so a missing operator id together with a
        // missing current id still takes the "you" wording.
        if(TextUtils.equals(operatorUserId, currentUserId)){
            //操作人是我
            return time != null ? resources.getString(R.string.rce_secret_self_destruct_timer_prompt, resources.getString(R.string.rce_secret_you),time) : resources.getString(R.string.rce_secret_self_destruct_timer_close_prompt, resources.getString(R.string.rce_secret_you));
        }else{
            //操作人是对方
            return time != null ? resources.getString(R.string.rce_secret_self_destruct_timer_prompt, resources.getString(R.string.rce_secret_other_side),time) : resources.getString(R.string.rce_secret_self_destruct_timer_close_prompt, resources.getString(R.string.rce_secret_other_side));
        }
    }

    @Override
    public Spannable getContentSummary(Context context, SelfDestructTimeMessage data) {
        // This reuses the row's text, so the conversation list summary matches what bindView
        // shows.
        String prompt = getPromptMessage(context.getResources(),data);
        return new SpannableString(prompt);
    }

    @Override
    public Spannable getContentSummary(SelfDestructTimeMessage data) {
        return null;
    }

    /**
     * Tapping the notice does nothing.
     */
    @Override
    public void onItemClick(View view, int position, SelfDestructTimeMessage content, UIMessage message) {

    }

    private static class ViewHolder {
        TextView textView;
    }
}
