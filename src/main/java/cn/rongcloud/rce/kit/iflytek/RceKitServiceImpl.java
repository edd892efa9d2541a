/*
 * A service registered for ARouter lookup. toPublicService opens an app public service
 * conversation in the RongIM kit, and init does nothing.
 */
package cn.rongcloud.rce.kit.iflytek;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;

import com.iflytek.compatible.RceKitService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

@Route(path = "/reckit/RceKitService")
public class RceKitServiceImpl implements RceKitService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void toPublicService(Context context, String publicId,String publicName) {
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.APP_PUBLIC_SERVICE, publicId, publicName);
    }
}
