/*
 * An empty subclass of JPush's JCommonService that gives the app its own service class.
 */
package cn.rongcloud.rce.kit.jpush;

import cn.jpush.android.service.JCommonService;

public class MyService extends JCommonService {}
