package cn.rongcloud.rce.kit.iflytek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceWebActivity;

/**
 * The QR tab of the scan screen. A code read (from the camera or from a picture) goes to the
 * capture's rceHandleQrCode: a web address opens in the kit's web screen, other text is shown.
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
            if (result.startsWith("http://") || result.startsWith("https://")) {
                Intent intent = new Intent(context, RceWebActivity.class);
                intent.setPackage(context.getPackageName());
                intent.putExtra("url", result);
                context.startActivity(intent);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.rce_qr_scan_result)
                        .setMessage(result)
                        .setPositiveButton(R.string.rce_OK, null)
                        .show();
            }
        }
    }
}
