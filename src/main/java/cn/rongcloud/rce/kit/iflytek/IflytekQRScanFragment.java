package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iflytek.meeting.IflytekQrResultActivity;

import cn.rongcloud.rce.kit.R;

/**
 * The QR tab of the scan screen. A code read (from the camera or from a picture) goes to the
 * capture's rceHandleQrCode, which hands its text to the scan result screen (IflytekQrResultActivity,
 * "qr_result"): the gateway signs the user in to a meeting, or answers a page to open.
 */
public class IflytekQRScanFragment extends Fragment {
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
            Intent intent = new Intent(context, IflytekQrResultActivity.class);
            intent.putExtra("qr_result", result);
            context.startActivity(intent);
        }
    }
}
