package cn.rongcloud.rce.kit.ui.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

/** New users: accounts are given by the enterprise, so this screen says whom to ask. */
public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_register_title);
        actionBar.setOptionVisible(View.GONE);
        TextView textView = new TextView(this);
        textView.setText(R.string.rce_register_tip);
        setContentView(textView);
    }
}
