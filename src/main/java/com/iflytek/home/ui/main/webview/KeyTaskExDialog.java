package com.iflytek.home.ui.main.webview;

/**
 * The file explorer of the key-task screen: the same explorer, answering with the key-task
 * action.
 */
public class KeyTaskExDialog extends ExDialog {

    @Override
    protected String getBroadcastAction() {
        return "file.broadcast.action.KEYTASK";
    }
}
