/*
 * Checks the server for a newer app version and runs the upgrade through dialogs, a background
 * download and a progress dialog. checkUpdate stores the caller's context in a static field, asks
 * ThemeTask for the version info, and shows either an optional or a forced update AlertView. Both
 * dialogs share one click listener and one dismiss listener: the click sets isDownload, and
 * dismissal starts updateFun only when that flag is set. updateFun starts UpdateService and turns
 * its progress callbacks into Handler messages, which update or close the loading dialog, or show
 * a dialog that ends the process on failure. All state is static, so a second checkUpdate
 * overwrites the context, version info and dialogs of the first.
 */
package cn.rongcloud.rce.kit.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnDismissListener;
import com.iflytek.iflyapp.alertview.OnItemClickListener;

public class UpdateApp {
    private static AlertView autoUpdateView ;
    private static AlertView mustUpdateView ;
    public static final String NEW_LINE_CONST = "\n";
    private static Context context;
    private static AppVersionInfo appVersionInfo;
    /**
     * Message codes sent by the progress listener in updateFun and dispatched by handler.
     */
    private static final int START=0,UPDATE=1,DONE=2,ERROR=3;
    private static LoadingDialog loadingDialog;
    /**
     * Set by the item click listener and read by the dismiss listener; true means dismissing the
     * dialog starts the download.
     */
    private static boolean isDownload = false ;

    /**
     * Created at class load with no explicit Looper, so it is bound to the looper of the loading
     * thread. Listener callbacks from any thread are sent here before they touch the loading
     * dialog.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // There is nothing to show on start, because updateFun already displays the
                // loading dialog at 0%.
                case START:

                    break;
                case UPDATE:
                    // arg1 carries the value passed to update(int). For example, progress 40 is
                    // formatted into rce_updating_txt and followed by the rate suffix.
                    loadingDialog.updateDetailLabel(String.format(context.getString(R.string.rce_updating_txt),msg.arg1)
                            +context.getString(R.string.rce_updating_rate));
                    break;
                case DONE:
                    loadingDialog.dismiss();
                    // Drops the static context once the download finishes, so a later update needs
                    // checkUpdate to set it again.
                    context = null;
                    break;
                case ERROR:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle(R.string.update_app_error)
                            .setMessage(R.string.update_app_exit)
                            .setPositiveButton(R.string.rce_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancels the notification with id 1 before killing the
                                    // process and exiting the VM.
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    manager.cancel(1);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            });
                    // Not cancelable, so the confirm button, which terminates the app, is the only
                    // way to close it.
                    builder.setCancelable(false).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    public static void checkUpdate(Context context, Callback<AppVersionInfo> callback, boolean isShowToast){

        // Stored first because the dialogs, the handler and updateFun all read the context from
        // this field.
        UpdateApp.context = context;
        ThemeTask.getInstance().getAppVersion(Utils.getVersionCode(UpdateApp.context), new SimpleResultCallback<AppVersionInfo>() {
            @Override
            public void onSuccessOnUiThread(AppVersionInfo appVersionInfo ) {
                UpdateApp.appVersionInfo = appVersionInfo;
                // A forceUpgrade of 0 builds the optional dialog with a cancel button. Any other
                // value builds the forced dialog, which passes null for the cancel text.
                if(UpdateApp.appVersionInfo.getForceUpgrade() == 0){
                    //非强更
                    autoUpdateView = new AlertView("版本更新内容",
                        UpdateApp.appVersionInfo.getReleaseNote(), "取消", new String[]{"确定"}, null, UpdateApp.context,
                        AlertView.Style.Alert, onItemClickListener)
                        .setCancelable(false)
                        .setOnDismissListener(onDismissListener);
                    autoUpdateView.show();
                }
                else {
                    //强更
                    mustUpdateView = new AlertView("版本更新内容",
                        UpdateApp.appVersionInfo.getReleaseNote(), null, new String[]{"确定"}, null, UpdateApp.context,
                        AlertView.Style.Alert, onItemClickListener)
                        .setCancelable(false)
                        .setOnDismissListener(onDismissListener);
                    mustUpdateView.show();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // A failed lookup shows a toast only when the caller passed isShowToast.
                if(isShowToast){
                    Utils.showToastCenter(UpdateApp.context ,"暂无更新");
                }
            }
        });

    }

    private static OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o,int position) {
            // Both dialogs share this listener, so the clicked dialog is identified by reference.
            if(o == autoUpdateView){
                autoUpdateView.dismiss();
                // On the optional dialog, position 0 requests the download. Any other position
                // clears the flag, so the later dismissal does nothing.
                if(position == 0){
                    isDownload = true ;
                }
                else {
                    isDownload = false ;
                    autoUpdateView.dismiss();
                }
            }
            else if(o == mustUpdateView){
                // The forced dialog downloads whatever position was clicked.
                isDownload = true ;
                mustUpdateView.dismiss();
            }
        }
    };

    private static OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(Object o) {
            // The download starts on dismissal rather than on the click, so it begins after the
            // dialog has closed.
            if(isDownload){
                updateFun();
            }
        }
    };

    private static void updateFun(){
        // Starts downloading appVersionInfo's URL. Both appVersionInfo and context must already
        // have been set by checkUpdate.
        UpdateService.Builder.create(appVersionInfo.getDownloadUrl()).build(context);
        //设置数据更新观察者
        UpdateService.setUpdateProgressListener(new UpdateProgressListener() {
            @Override
            public void start() {
                // Each callback only posts a message, so the dialog is changed on the handler's
                // thread.
                Message message = Message.obtain();
                message.what = START;
                handler.sendMessage(message);
            }

            @Override
            public void update(int progress) {
                Message message = Message.obtain();
                message.what = UPDATE;
                message.arg1 = progress;
                handler.sendMessage(message);
            }

            @Override
            public void success() {
                Message message = Message.obtain();
                message.what = DONE;
                handler.sendMessage(message);
            }

            @Override
            public void error() {
                Message message = Message.obtain();
                message.what = ERROR;
                handler.sendMessage(message);
            }
        });
        // Not cancellable, so the progress screen stays up; it starts at 0% and UPDATE messages
        // refresh its label.
        loadingDialog = LoadingDialog.create(context)
                .setCancellable(false)
                .setDetailLabel(String.format(context.getString(R.string.rce_updating_txt),0)
                        +context.getString(R.string.rce_updating_rate));
        loadingDialog.show();
    }
}
