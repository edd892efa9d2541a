package cn.rongcloud.rce.kit.ui.oa;

import android.os.Bundle;

import cn.rongcloud.rce.kit.RceWebBaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

/**
 * A public service's web page (Const.URL) with the service's name (Const.PUBLIC_SERVICE_NAME)
 * as the title until the page gives its own.
 */
public class RceWebViewActivity extends RceWebBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getIntent().getStringExtra(Const.PUBLIC_SERVICE_NAME));
        }
        super.onCreate(savedInstanceState);
    }
}
