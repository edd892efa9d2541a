/*
 * Renders a location message in a conversation as a map snapshot with the place name under it, and
 * opens a map preview screen when the item is tapped. newView inflates the item layout and stores
 * its child views in a ViewHolder set as the view's tag. bindView reads that tag back, so it needs
 * a view built by newView. The bubble and caption backgrounds depend on whether the message was
 * sent or received, and the list summary is one fixed localized string.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

import com.socks.library.KLog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.location.AMapPreviewActivity;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * 定位的消息展示, 单击后进入AMapPreviewActivity activity界面。
 */
@ProviderTag(messageContent = LocationMessage.class, showReadState = true)
public class RceLocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {
    private final static String TAG = "LocationMessageItemProvider";
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup group) {
        mContext = context;
        // The layout is inflated with no parent, so the root's layout attributes from XML are not
        // resolved against a parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_location_message, null);
        ViewHolder holder = new ViewHolder();
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.title = (TextView) view.findViewById(R.id.rc_content);
        holder.mLayout = (FrameLayout) view.findViewById(R.id.rc_layout);
        holder.bgImg = (ImageView) view.findViewById(R.id.rc_location_text_background);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        // 判断是否有高德定位依赖库, 有则执行intent
        try {
            // Class.forName throws instead of returning null when the AMap location class is
            // absent. That case therefore lands in the catch below, and no activity is started.
            if (null != Class.forName("com.amap.api.netlocation.AMapNetworkLocationClient")) {
                Intent intent = new Intent(view.getContext(), AMapPreviewActivity.class);
                // The whole message content, this LocationMessage, goes to the preview screen
                // under the key "location".
                intent.putExtra("location", message.getContent());
                // This flag lets startActivity work even when the view's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            KLog.i(TAG, "Not default AMap Location");
            e.printStackTrace();
        }
    }

    @Override
    public void bindView(View v, int position, LocationMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        Uri uri = content.getImgUri();
        KLog.i(TAG, "uri = " + uri);
        // Only local file URIs are loaded into the image. A null URI or any other scheme, such as
        // http, falls back to the default drawable.
        if (null != uri && "file".equals(uri.getScheme()))
            holder.img.setResource(uri);
        else
            holder.img.setDefaultDrawable();


        // The caption keeps its current width, wraps its height and sticks to the top. This object
        // is then adjusted per direction before it is applied.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(holder.title.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.TOP;

        // Sent messages use the right-side bubble with no left margin. Received messages get a
        // left margin and the left-side bubble and caption background.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            lParams.leftMargin = 0;
            holder.title.setLayoutParams(lParams);
            holder.bgImg.setBackgroundResource(R.drawable.rce_location_text_right);
        } else {
            // This converts 4 dp to pixels. At density 2.0 it gives 8 px, and at 1.5 it gives 6
            // px, since the cast truncates.
            int marginLeft = (int) (4 * v.getResources().getDisplayMetrics().density);
            lParams.leftMargin = marginLeft;
            holder.title.setLayoutParams(lParams);
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            holder.bgImg.setBackgroundResource(R.drawable.rce_location_text_left);
        }

        holder.title.setText(content.getPoi());

    }

    @Override
    public Spannable getContentSummary(Context context, LocationMessage data) {
        // The summary ignores the message data, so every location message shows the same text.
        String content = context.getResources().getString(R.string.rc_message_content_location);
        return new SpannableString(content);
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        // This overload has no text to give. Only the Context overload produces a summary.
        return null;
    }

    /**
     * Caches the child views found in newView so that bindView skips repeated view lookups.
     */
    private static class ViewHolder {
        AsyncImageView img;
        TextView title;
        FrameLayout mLayout;
        ImageView bgImg;
    }
}
