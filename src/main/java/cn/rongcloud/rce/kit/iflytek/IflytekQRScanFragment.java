package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iflytek.meeting.IflytekQrResultActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.nio.charset.StandardCharsets;

/**
 * The QR tab of the scan screen. A code read (from the camera or from a picture) goes to the
 * capture's rceHandleQrCode: a group's card (QRCodeGenerateActivity's ".../QR.html?key=" with the
 * group and the member who shared it) joins the user to the group and opens its chat; any other
 * text goes to the scan result screen (IflytekQrResultActivity, "qr_result"): the gateway signs the
 * user in to a meeting, or answers a page to open.
 */
public class IflytekQRScanFragment extends Fragment {
    private static final String GROUP_CARD = "/QR.html?key=";
    private final Capture capture = new Capture();

    public static IflytekQRScanFragment newInstance(Bundle args) {
        IflytekQRScanFragment fragment = new IflytekQRScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public Capture getCapture() {
        return capture;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView hint = new TextView(inflater.getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.rce_qr_scan_hint);
        return hint;
    }

    /** Acts on the text of a read code. */
    public class Capture {
        public void rceHandleQrCode(String result) {
            Context context = getActivity();
            if (context == null || result == null) {
                return;
            }
            int card = result.indexOf(GROUP_CARD);
            if (card >= 0) {
                String[] ids;
                try {
                    ids = new String(Base64.decode(result.substring(card + GROUP_CARD.length()), Base64.URL_SAFE), StandardCharsets.UTF_8).split(",");
                } catch (IllegalArgumentException e) {
                    ids = new String[0];
                }
                if (ids.length < 2) {
                    Toast.makeText(context, R.string.rce_qr_group_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                GroupTask.getInstance().joinGroup(ids[0], ids[1], new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo group) {
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, group.getId(), group.getName());
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        Toast.makeText(context, R.string.rce_qr_group_invalid, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            Intent intent = new Intent(context, IflytekQrResultActivity.class);
            intent.putExtra("qr_result", result);
            context.startActivity(intent);
        }
    }
}
