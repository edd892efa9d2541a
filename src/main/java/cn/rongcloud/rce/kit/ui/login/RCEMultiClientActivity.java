package cn.rongcloud.rce.kit.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;

/**
 * Opened by the push receivers for an "RCE:MultiClient" push when the server's pc_lock_screen
 * setting is on: the account is logged in on a computer and the phone shows this screen until the
 * user goes on to the main screen.
 */
public class RCEMultiClientActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_multi_client);
        actionBar.setOptionVisible(View.GONE);
        findViewById(R.id.rce_multi_client_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RCEMultiClientActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
