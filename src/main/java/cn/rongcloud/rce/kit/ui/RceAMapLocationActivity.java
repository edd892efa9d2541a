package cn.rongcloud.rce.kit.ui;

import io.rong.imkit.plugin.location.AMapLocationActivity2D;

/** The kit's place picker for location messages: the chat SDK's map picker. */
public class RceAMapLocationActivity extends AMapLocationActivity2D {
}
