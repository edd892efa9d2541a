/*
 * Card row provider for ApprovalMessage: newView caches the title and content TextViews in the tag
 * as a two-element array, bindView writes both, and a tap sends the message's url to
 * RceWebActivity under the "url" extra. The summary is the title, or empty when it is null.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** An approval card: its title and text; a tap opens the approval's page. */
@ProviderTag(messageContent = ApprovalMessage.class, showPortrait = false)
public class ApprovalMessageItemProvider extends IContainerItemProvider.MessageProvider<ApprovalMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_card_message, group, false);
        view.setTag(new TextView[]{(TextView) view.findViewById(R.id.rce_card_title), (TextView) view.findViewById(R.id.rce_card_content)});
        return view;
    }

    @Override
    public void bindView(View v, int position, ApprovalMessage content, UIMessage message) {
        // Index 0 is the title view and 1 the content view, as set in newView.
        TextView[] views = (TextView[]) v.getTag();
        views[0].setText(content.getTitle());
        views[1].setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(ApprovalMessage data) {
        return new SpannableString(data.getTitle() == null ? "" : data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, ApprovalMessage content, UIMessage message) {
        // A null or empty url leaves the tap without effect.
        if (TextUtils.isEmpty(content.getUrl())) {
            return;
        }
        Intent intent = new Intent(view.getContext(), RceWebActivity.class);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("url", content.getUrl());
        view.getContext().startActivity(intent);
    }
}
