/*
 * Sets a heading from the intent's platform ordinal, then requests the device status once and
 * fills a text view with one "name: value" line per reported entry. The callback overrides only
 * the success case, so on failure the status text stays as the layout set it.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

/**
 * The account is also online on a computer ("DevicesTypeInt": the PlatformType ordinal, Mac or
 * Web): says which, and lists the device states the server reports.
 */
public class MoreDevicesManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_more_devices);
        actionBar.setOptionVisible(View.GONE);
        // A missing extra defaults to the Mac ordinal. Only the Web ordinal picks the web text;
        // every other value picks the computer text.
        int type = getIntent().getIntExtra("DevicesTypeInt", QRCodeManager.PlatformType.Mac.ordinal());
        ((TextView) findViewById(R.id.rce_devices_text)).setText(type == QRCodeManager.PlatformType.Web.ordinal()
                ? R.string.rce_devices_web_online : R.string.rce_devices_pc_online);
        final TextView statusView = (TextView) findViewById(R.id.rce_devices_status);
        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo info) {
                StringBuilder builder = new StringBuilder();
                if (info != null && info.getData() != null) {
                    for (DevicesManagerStatusInfo.DataBean bean : info.getData()) {
                        builder.append(bean.getName()).append(": ").append(bean.getValue()).append('\n');
                    }
                }
                // trim drops the final newline; for example, entries A=1 and B=2 show "A: 1" and
                // "B: 2" on two lines. With no data, the view gets an empty string.
                statusView.setText(builder.toString().trim());
            }
        });
    }
}
