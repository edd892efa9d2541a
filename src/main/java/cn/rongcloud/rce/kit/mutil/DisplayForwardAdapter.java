/*
 * Shows the messages carried inside a multi-forward message as a scrolling list, one row per
 * bundled message. getItemViewType picks a row type from the class of each model's data,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes the model to that
 * holder's update, which fills avatar, name, date and body and wires the tap handlers. Avatar taps
 * open the sender's detail screen. Image taps open a picture pager, and double taps on text open a
 * zoomed view. The double-tap detector keeps its own click count and times, and a fresh one is
 * attached to the text view on every bind.
 */
package cn.rongcloud.rce.kit.mutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.reference.ReferenceAutoLinkTextView;
import cn.rongcloud.rce.kit.ui.chat.MessageZoomActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.DateGenerateUtil;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class DisplayForwardAdapter extends RecyclerView.Adapter<DisplayForwardAdapter.BaseHolder<RCEMultiForwardMessage.MultiForwardModel>> {
    private Context context;
    private List<RCEMultiForwardMessage.MultiForwardModel> list;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. GIF_TYPE
     * and IFLY_GIF_TYPE both map to the same GifHolder layout.
     */
    private final int OTHER_TYPE = 0;
    private final int TEXT_TYPE = 1;
    private final int IMAGE_TYPE = 2;
    private final int GIF_TYPE = 3;
    private final int IFLY_GIF_TYPE = 4;

    public DisplayForwardAdapter(List<RCEMultiForwardMessage.MultiForwardModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The OTHER_TYPE row is a bare LinearLayout with no children, so unsupported message kinds
        // take a list position but show nothing.
        switch (viewType) {
            case OTHER_TYPE:
                return new OtherHolder(new LinearLayout(context));
            case TEXT_TYPE:
                return new TextHolder(LayoutInflater.from(context).inflate(R.layout.forward_messge_text_item_layout, parent, false));
            case IMAGE_TYPE:
                return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.forward_messge_image_item_layout, parent, false));
            case GIF_TYPE:
            case IFLY_GIF_TYPE:
                return new GifHolder(LayoutInflater.from(context).inflate(R.layout.forward_messge_gif_item_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        if (null == holder) {
            return;
        }
        // getItemCount reports 0 for a null list, so binding is only reached with a non-null list
        // and a position inside it.
        holder.update(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return null == list ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first matching class wins. Anything else, including null
        // data (instanceof is false for null), falls through to OTHER_TYPE. The holders later cast
        // the data to the class chosen here.
        if (list.get(position).getData() instanceof TextMessage) {
            return TEXT_TYPE;
        } else if (list.get(position).getData() instanceof ImageMessage) {
            return IMAGE_TYPE;
        } else if (list.get(position).getData() instanceof GIFMessage) {
            return GIF_TYPE;
        } else if (list.get(position).getData() instanceof IFlyGifMessage) {
            return IFLY_GIF_TYPE;
        } else {
            return OTHER_TYPE;
        }
    }

    /**
     * Base for every row holder. It holds the avatar URI filter that the three content holders
     * share and declares the update step they each implement.
     */
    public static abstract class BaseHolder<T extends RCEMultiForwardMessage.MultiForwardModel> extends RecyclerView.ViewHolder {
        private final String HTTP = "http";
        private final String HTTPS = "https";
        private final String FILE = "file";

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        // url过滤
        protected boolean avatarValid(T t) {
            if (null != t.getSenderUserInfo().getPortraitUri() && !TextUtils.isEmpty(t.getSenderUserInfo().getPortraitUri().toString())) {
                if (TextUtils.isEmpty(t.getSenderUserInfo().getPortraitUri().getScheme())) {
                    return false;
                } else if (TextUtils.equals(t.getSenderUserInfo().getPortraitUri().getScheme().toLowerCase(), HTTP)
                        || TextUtils.equals(t.getSenderUserInfo().getPortraitUri().getScheme().toLowerCase(), HTTPS)
                        || TextUtils.equals(t.getSenderUserInfo().getPortraitUri().getScheme().toLowerCase(), FILE)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Called on every bind. Because RecyclerView reuses holders, an implementation has to set
         * each view it owns, or the row keeps values from an earlier model.
         */
        protected abstract void update(T t);
    }

    public static class OtherHolder extends BaseHolder<RCEMultiForwardMessage.MultiForwardModel> {
        public OtherHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Intentionally fills nothing, since the OTHER_TYPE row has no child views.
         */
        @Override
        protected void update(final RCEMultiForwardMessage.MultiForwardModel t) {

        }
    }

    /**
     * Row for GIF and IFly GIF messages. It shows the sender, the time, and a fixed placeholder
     * string instead of the animation.
     */
    public static class GifHolder extends BaseHolder<RCEMultiForwardMessage.MultiForwardModel> {
        private AsyncImageView forward_message_gif_item_layout_head;
        private TextView forward_message_gif_item_layout_name;
        private TextView forward_message_gif_item_layout_date;
        private ReferenceAutoLinkTextView forward_message_gif_item_layout_text;
        private final String TAG = "DisplayFor..Adapter";

        public GifHolder(@NonNull View itemView) {
            super(itemView);
            forward_message_gif_item_layout_head = itemView.findViewById(R.id.forward_message_gif_item_layout_head);
            forward_message_gif_item_layout_name = itemView.findViewById(R.id.forward_message_gif_item_layout_name);
            forward_message_gif_item_layout_date = itemView.findViewById(R.id.forward_message_gif_item_layout_date);
            forward_message_gif_item_layout_text = itemView.findViewById(R.id.forward_message_gif_item_layout_text);
        }

        @Override
        protected void update(final RCEMultiForwardMessage.MultiForwardModel t) {
            // A valid portrait URI is used as-is. Otherwise a default avatar is generated from the
            // sender's name and user id, stored back on the model's sender info, and shown. If
            // generation yields an empty string, the avatar view is not set.
            if (avatarValid(t)) {
                forward_message_gif_item_layout_head.setAvatar(t.getSenderUserInfo().getPortraitUri());
            } else {
                String portraitUri = DefaultPortraitGenerate.generateDefaultAvatar(t.getSenderUserInfo().getName(), t.getSenderUserInfo().getUserId());
                if (!TextUtils.isEmpty(portraitUri)) {
                    t.getSenderUserInfo().setPortraitUri(Uri.parse(portraitUri));
                    forward_message_gif_item_layout_head.setAvatar(Uri.parse(portraitUri));
                }
            }
            // The name is cleared explicitly when missing, so a reused row does not keep the
            // previous sender's name.
            if (null == t.getSenderUserInfo() || TextUtils.isEmpty(t.getSenderUserInfo().getName())) {
                forward_message_gif_item_layout_name.setText("");
            } else {
                forward_message_gif_item_layout_name.setText(t.getSenderUserInfo().getName());
            }
            // A sent time of zero or less shows an empty date. Any positive value is formatted by
            // DateGenerateUtil.
            if (t.getSentTime() <= 0) {
                forward_message_gif_item_layout_date.setText("");
            } else {
                forward_message_gif_item_layout_date.setText(DateGenerateUtil.getInstance().getStandardDate(t.getSentTime()));
            }

            // The body is always the merge_chat_gif string resource, whatever the GIF content.
            forward_message_gif_item_layout_text.setText(itemView.getContext().getResources().getString(R.string.merge_chat_gif));
            // The listener is replaced on every bind and captures this model, so a tap opens
            // UserDetailActivity for the sender currently shown.
            forward_message_gif_item_layout_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, t.getSenderUserInfo().getUserId());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Row for image messages. It shows a thumbnail that opens the picture pager when tapped.
     */
    public static class ImageHolder extends BaseHolder<RCEMultiForwardMessage.MultiForwardModel> {
        private AsyncImageView forward_message_image_item_layout_head;
        private TextView forward_message_image_item_layout_name;
        private TextView forward_message_image_item_layout_date;
        private ImageView forward_message_image_item_layout_iv;
        private final String TAG = "DisplayFor..Adapter";

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            forward_message_image_item_layout_head = itemView.findViewById(R.id.forward_message_image_item_layout_head);
            forward_message_image_item_layout_name = itemView.findViewById(R.id.forward_message_image_item_layout_name);
            forward_message_image_item_layout_date = itemView.findViewById(R.id.forward_message_image_item_layout_date);
            forward_message_image_item_layout_iv = itemView.findViewById(R.id.forward_message_image_item_layout_iv);
        }

        @Override
        protected void update(final RCEMultiForwardMessage.MultiForwardModel t) {
            if (avatarValid(t)) {
                forward_message_image_item_layout_head.setAvatar(t.getSenderUserInfo().getPortraitUri());
            } else {
                String portraitUri = DefaultPortraitGenerate.generateDefaultAvatar(t.getSenderUserInfo().getName(), t.getSenderUserInfo().getUserId());
                if (!TextUtils.isEmpty(portraitUri)) {
                    t.getSenderUserInfo().setPortraitUri(Uri.parse(portraitUri));
                    forward_message_image_item_layout_head.setAvatar(Uri.parse(portraitUri));
                }
            }

            if (null == t.getSenderUserInfo() || TextUtils.isEmpty(t.getSenderUserInfo().getName())) {
                forward_message_image_item_layout_name.setText("");
            } else {
                forward_message_image_item_layout_name.setText(t.getSenderUserInfo().getName());
            }
            if (t.getSentTime() <= 0) {
                forward_message_image_item_layout_date.setText("");
            } else {
                forward_message_image_item_layout_date.setText(DateGenerateUtil.getInstance().getStandardDate(t.getSentTime()));
            }
            // The load URL prefers the thumbnail URI and falls back to the remote URI. It stays ""
            // when the data or both URIs are null. The cast relies on getItemViewType routing only
            // ImageMessage data here.
            String url = "";
            if (null != t.getData()) {
                if (null != ((ImageMessage) t.getData()).getThumUri()) {
                    url = ((ImageMessage) t.getData()).getThumUri().toString();
                } else if (null != ((ImageMessage) t.getData()).getRemoteUri()) {
                    url = ((ImageMessage) t.getData()).getRemoteUri().toString();
                }
            }
            Glide.with(itemView.getContext()).load(url).into(forward_message_image_item_layout_iv);
            forward_message_image_item_layout_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before opening the pager, the tap requires a non-empty target id and a
                    // conversation type whose value is above zero. Otherwise it logs and does
                    // nothing.
                    if (TextUtils.isEmpty(t.getTargetId()) || t.getConversationType().getValue() <= 0) {
                        KLog.e(TAG, "ImageMessage targetID or conversationType invalid");
                        return;
                    }
                    // The forwarded content is wrapped into a Message with the model's target and
                    // conversation type, and passed under Const.MESSAGE to the picture pager.
                    Message message = Message.obtain(t.getTargetId(), t.getConversationType(), t.getData());
                    Intent intent = new Intent(v.getContext(), ConversationPicturesPagerActivity.class);
                    intent.putExtra(Const.MESSAGE, message);
                    v.getContext().startActivity(intent);
                }
            });
            forward_message_image_item_layout_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, t.getSenderUserInfo().getUserId());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Row for text messages. It shows the content and opens a zoomed view on double tap.
     */
    public static class TextHolder extends BaseHolder<RCEMultiForwardMessage.MultiForwardModel> {
        private AsyncImageView forward_message_text_item_layout_head;
        private TextView forward_message_text_item_layout_name;
        private TextView forward_message_text_item_layout_date;
        private ReferenceAutoLinkTextView forward_message_text_item_layout_text;
        private final String TAG = "DisplayFor..Adapter";

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            forward_message_text_item_layout_head = itemView.findViewById(R.id.forward_message_text_item_layout_head);
            forward_message_text_item_layout_name = itemView.findViewById(R.id.forward_message_text_item_layout_name);
            forward_message_text_item_layout_date = itemView.findViewById(R.id.forward_message_text_item_layout_date);
            forward_message_text_item_layout_text = itemView.findViewById(R.id.forward_message_text_item_layout_text);
        }

        @Override
        protected void update(final RCEMultiForwardMessage.MultiForwardModel t) {
            if (avatarValid(t)) {
                forward_message_text_item_layout_head.setAvatar(t.getSenderUserInfo().getPortraitUri());
            } else {
                String portraitUri = DefaultPortraitGenerate.generateDefaultAvatar(t.getSenderUserInfo().getName(), t.getSenderUserInfo().getUserId());
                if (!TextUtils.isEmpty(portraitUri)) {
                    t.getSenderUserInfo().setPortraitUri(Uri.parse(portraitUri));
                    forward_message_text_item_layout_head.setAvatar(Uri.parse(portraitUri));
                }
            }

            if (null == t.getSenderUserInfo() || TextUtils.isEmpty(t.getSenderUserInfo().getName())) {
                forward_message_text_item_layout_name.setText("");
            } else {
                forward_message_text_item_layout_name.setText(t.getSenderUserInfo().getName());
            }
            if (t.getSentTime() <= 0) {
                forward_message_text_item_layout_date.setText("");
            } else {
                forward_message_text_item_layout_date.setText(DateGenerateUtil.getInstance().getStandardDate(t.getSentTime()));
            }
            // Null data or empty content clears the text so a reused row shows nothing stale.
            if (null == t.getData() || TextUtils.isEmpty(((TextMessage) t.getData()).getContent())) {
                forward_message_text_item_layout_text.setText("");
            } else {
                if (((TextMessage) t.getData()).getContent().contains("\u2900")) {
                    String finalString = ((TextMessage) t.getData()).getContent().replace("\u2900", "[抱拳]");
                    forward_message_text_item_layout_text.setText(finalString);
                } else {
                    forward_message_text_item_layout_text.setText(((TextMessage) t.getData()).getContent());
                }
            }
            // A new detector is attached on each bind, so its click count starts from zero for
            // every bound model. It applies the same target id and conversation type guard as the
            // image tap before opening MessageZoomActivity.
            forward_message_text_item_layout_text.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
                @Override
                public void onDoubleClick(View v) {
                    if (TextUtils.isEmpty(t.getTargetId()) || t.getConversationType().getValue() <= 0) {
                        KLog.e(TAG, "TextMessage targetID or conversationType invalid");
                        return;
                    }
                    Message message = Message.obtain(t.getTargetId(), t.getConversationType(), t.getData());
                    Intent intent = new Intent(v.getContext(), MessageZoomActivity.class);
                    // The message is passed under the literal key "MessageAmplification", which
                    // the zoom screen has to read back with the same key.
                    intent.putExtra("MessageAmplification", message);
                    v.getContext().startActivity(intent);
                }
            }));
            forward_message_text_item_layout_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, t.getSenderUserInfo().getUserId());
                    v.getContext().startActivity(intent);
                }
            });
        }


    }

    /**
     * Detects double taps by counting ACTION_DOWN events. For example, downs at 1000 ms and 1200
     * ms differ by 200, which is under 250, so the callback fires and the count resets. With downs
     * at 1000 and 1300 the gap is 300, so the second down becomes the new first click, and a
     * further down at 1400 (gap 100) fires.
     */
    public static class OnDoubleClickListener implements View.OnTouchListener {
        private final String TAG = getClass().getSimpleName();
        private DoubleClickCallback mCallback;                 //回调
        private int count = 0;                             //点击次数
        private long firClick = 0;                     //第一次点击时间
        private long secClick = 0;                     //第二次点击时间
        /**
         * Maximum gap in milliseconds between the two downs. The comparison is strict, so a gap of
         * exactly 250 does not count as a double tap.
         */
        private final int interval = 250;

        public OnDoubleClickListener(DoubleClickCallback callback) {
            mCallback = callback;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                //计数
                count++;

                //记录第一次点击时间
                if (1 == count) {
                    firClick = System.currentTimeMillis();

                } else if (2 == count) {
                    //记录第二次点击时间
                    secClick = System.currentTimeMillis();

                    //判断两次点击的时间间隔（以250ms为标准）
                    if (secClick - firClick < interval) {
                        //双击事件
                        if (null != mCallback) {
                            // The callback is optional. With a null callback the pair is still
                            // consumed and the count still resets.
                            mCallback.onDoubleClick(v);
                        }

                        //清空计数器
                        count = 0;
                        firClick = 0;

                    } else {
                        //两次点击间隔超时，则把第二次点击事件的时间给第一次
                        firClick = secClick;

                        //重置计数器
                        count = 1;
                    }

                    // secClick is only read inside this branch, so clearing it here leaves the
                    // next pair to record a fresh time.
                    secClick = 0;

                }

            }

            // Every touch event is reported as handled. On Android this means the view's own
            // onTouchEvent is not called, so the text view's built-in touch handling does not see
            // these events.
            return true;
        }

        /**
         * 双击事件回调
         */
        public interface DoubleClickCallback {
            /**
             * Invoked from onTouch on the second down that falls within the interval, with the
             * touched view.
             */
            void onDoubleClick(View v);
        }
    }
}
