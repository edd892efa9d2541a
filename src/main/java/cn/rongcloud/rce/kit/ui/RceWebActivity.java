package cn.rongcloud.rce.kit.ui;

import cn.rongcloud.rce.kit.RceWebBaseActivity;

/** The kit's web page screen for message cards: shows the page of the "url" extra. */
public class RceWebActivity extends RceWebBaseActivity {
}
