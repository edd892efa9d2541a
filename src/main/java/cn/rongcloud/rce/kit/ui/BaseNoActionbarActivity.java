package cn.rongcloud.rce.kit.ui;

import androidx.fragment.app.FragmentActivity;

/** Base of the kit's full-screen pages, which draw no title bar. */
public class BaseNoActionbarActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();
}
