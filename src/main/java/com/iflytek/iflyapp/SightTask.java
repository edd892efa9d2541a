/*
 * On init, installs the sight extension module into ProviderConfig, after the base ITask
 * initialization has run.
 */
package com.iflytek.iflyapp;

import android.content.Context;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;

import io.rong.sight.SightExtensionModule;

public class SightTask extends ITask {
    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        ProviderConfig.setSightExtensionModule(new SightExtensionModule());
    }
}
