/*
 * Renders a chat message whose content is a JSON office-notice record, showing its title, body and
 * button text in a bubble and opening a linked page when tapped. newView inflates the layout and
 * stores a ViewHolder as the view tag. bindView reads that tag, picks the bubble side from the
 * message direction and fills the text views from the parsed record. Both bindView and onItemClick
 * parse the content with the same Gson instance into CommonMessageEntity, and any parse or field
 * failure is caught and printed rather than thrown.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.lib.message.IflytekCommonMessage;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.socks.library.KLog;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = IflytekCommonMessage.class,showReadState = true)
public class IflytekCommonMessageItemProvider extends IContainerItemProvider.MessageProvider<IflytekCommonMessage>{
    class ViewHolder {
        public TextView rc_ion_button_text;
        public TextView rc_ion_title_text;
        public TextView rc_ion_content_text;
        public LinearLayout rc_ion_layout;

    }
    Gson gson;

    public IflytekCommonMessageItemProvider(){
        gson = new Gson();

    }

    @Override
    public void bindView(View v, int i, IflytekCommonMessage textNoteMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();

        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的

             holder.rc_ion_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
             holder.rc_ion_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        KLog.i(textNoteMessage.getContent());

        try{
            CommonMessageEntity entity = gson.fromJson(textNoteMessage.getContent(),CommonMessageEntity.class);
            parseEntity(holder,entity);
        }catch (Throwable tn){
            tn.printStackTrace();
            holder.rc_ion_title_text.setText("");
            holder.rc_ion_content_text.setText("");
            holder.rc_ion_button_text.setText("");
        }

    }

    @Override
    public Spannable getContentSummary(IflytekCommonMessage iflytekCommonMessage) {
        // The same fixed label is returned for every message, whatever its content.
        return new SpannableString("[办公信息]");
    }

    @Override
    public void onItemClick(View view, int i, IflytekCommonMessage msg, UIMessage uiMessage) {
        try{
            Context context = view.getContext();
            CommonMessageEntity entity = gson.fromJson(msg.getContent(),CommonMessageEntity.class);
            // Type "101" only shows a toast asking the user to view the message on the PC. Any
            // other type opens the app URL through the web view route; a null type or URL throws
            // into the catch block, so the tap does nothing.
            if(!entity.getType().equals("101")){
                String url = entity.getAppUrl();
                if(!url.startsWith("http://") && !url.startsWith("https://")){
                    url = "http://"+url;
                }
                ARouter.getInstance().build("/iflyapp/WebviewForUrlPageActivity")
                        .withString("url",url)
                        .withString("title",entity.getTitle())
                        .navigation(context);
            }else{
                Toast.makeText(view.getContext(),"请在PC端查看该消息",Toast.LENGTH_SHORT).show();
            }

        }catch (Throwable tn){
            tn.printStackTrace();

        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

         View view = LayoutInflater.from(context).inflate(cn.rongcloud.rce.kit.R.layout.rc_item_iflytek_office_notice, null);
         ViewHolder holder = new ViewHolder();

         holder.rc_ion_title_text = (TextView) view.findViewById(cn.rongcloud.rce.kit.R.id.rc_ion_title_text);
         holder.rc_ion_content_text = (TextView) view.findViewById(cn.rongcloud.rce.kit.R.id.rc_ion_content_text);
         holder.rc_ion_layout = (LinearLayout) view.findViewById(cn.rongcloud.rce.kit.R.id.rc_ion_layout);
         holder.rc_ion_button_text = (TextView) view.findViewById(cn.rongcloud.rce.kit.R.id.rc_ion_button_text);

         // bindView casts this tag back to ViewHolder, so every view it receives must come from
         // this method.
         view.setTag(holder);
        return view;
    }

    private void parseEntity(ViewHolder holder,CommonMessageEntity entity){
        holder.rc_ion_title_text.setText(entity.getTitle());
        holder.rc_ion_content_text.setText(entity.getContent());
        holder.rc_ion_button_text.setText(entity.getButtonTip());
    }
}
