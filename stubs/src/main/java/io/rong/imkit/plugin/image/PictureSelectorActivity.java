// Stand-in for the chat SDK UI kit's picture selector (io.rong.imkit.plugin.image.PictureSelectorActivity),
// written from its callers: hands the choice to the system's picture picker, sends the picked
// pictures to the conversation the input bar started it for (SendImageManager) and returns them in
// EXTRA_PICTURES.
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.model.Conversation;

public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_PICTURES = "android.intent.extra.RETURN_RESULT";
    public static final String EXTRA_SEND_ORIGINAL = "sendOrigin";
    public static final String EXTRA_CONVERSATION_TYPE = RongExtension.EXTRA_CONVERSATION_TYPE;
    public static final String EXTRA_TARGET_ID = RongExtension.EXTRA_TARGET_ID;
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The kit's selector is its own gallery screen with its own choice of pictures. Here
            // the system picker does the choosing, and original size is never offered:
            // EXTRA_SEND_ORIGINAL is never set.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> pictures = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    pictures.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                pictures.add(data.getData());
            }
        }
        if (pictures.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Conversation.ConversationType type = (Conversation.ConversationType) getIntent().getSerializableExtra(EXTRA_CONVERSATION_TYPE);
            if (type != null) {
                // The pictures are sent here, always at reduced size (false). In the kit, the
                // ImagePlugin sends the pictures the selector returns.
                SendImageManager.getInstance().sendImages(type, getIntent().getStringExtra(EXTRA_TARGET_ID), pictures, false);
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_PICTURES, pictures));
        }
        finish();
    }
}
