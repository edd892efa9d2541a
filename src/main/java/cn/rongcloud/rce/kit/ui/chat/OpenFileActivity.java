/*
 * Shows the file message's icon, name, size and incoming progress. The button reads open or
 * download depending on whether localFile finds the file on disk. Each tap checks localFile again,
 * so a file saved after the screen opened is opened directly. download disables the button while
 * the chat SDK fetches the media and drives the progress bar from its callbacks. On success it
 * replaces fileMessage with the downloaded content before handing the file to view.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.FileUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/**
 * The screen of action com.iflytek.iflyapp.openFile (a file row's tap): the file of the message
 * (Const.FILE_MESSAGE, Const.MESSAGE, Const.PROGRESS) with its name and size. Its button downloads
 * the file through the chat SDK, showing the progress, unless it is already saved, and hands the
 * saved file to the system's viewer.
 */
public class OpenFileActivity extends BaseActivity {
    private Message message;
    private FileMessage fileMessage;
    private ProgressBar progressBar;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_open_file);
        // The file message extra is needed from here on: its name and size are read without a null
        // check, and the message is what download hands to the SDK.
        fileMessage = getIntent().getParcelableExtra(Const.FILE_MESSAGE);
        message = getIntent().getParcelableExtra(Const.MESSAGE);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(fileMessage.getName());
        ((ImageView) findViewById(R.id.rce_open_file_icon)).setImageResource(FileUtils.getSmallIconByFileType(fileMessage.getName()));
        ((TextView) findViewById(R.id.rce_open_file_name)).setText(fileMessage.getName());
        ((TextView) findViewById(R.id.rce_open_file_size)).setText(FileUtils.formatFileSize(fileMessage.getSize()));
        progressBar = findViewById(R.id.rce_open_file_progress);
        // Starts from the progress passed in, or 0 when the extra is absent.
        progressBar.setProgress(getIntent().getIntExtra(Const.PROGRESS, 0));
        button = findViewById(R.id.rce_open_file_button);
        // The label depends only on whether the saved file exists now; the click handler below
        // checks again.
        button.setText(localFile() != null ? R.string.rce_open_file_open : R.string.rce_open_file_download);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = localFile();
                if (file != null) {
                    view(file);
                } else {
                    download();
                }
            }
        });
    }

    /** The saved file, or null while it is not downloaded. */
    private File localFile() {
        Uri path = fileMessage.getLocalPath();
        // A null URI or one without a path gives null. An existing path whose file is gone, for
        // example deleted after download, also gives null, so the button offers the download
        // again.
        File file = path == null || path.getPath() == null ? null : new File(path.getPath());
        return file != null && file.exists() ? file : null;
    }

    private void download() {
        // Disabled so a second tap cannot start another download. Success, error and cancel each
        // enable it again.
        button.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message downloaded) {
                // Takes the downloaded message's content, so localFile reads that message's local
                // path instead of the one the screen started with.
                fileMessage = (FileMessage) downloaded.getContent();
                button.setEnabled(true);
                button.setText(R.string.rce_open_file_open);
                view(localFile());
            }

            @Override
            public void onProgress(Message downloading, int progress) {
                // Progress comes from the SDK's callback and is set directly on the bar.
                progressBar.setProgress(progress);
            }

            @Override
            public void onError(Message failed, RongIMClient.ErrorCode code) {
                button.setEnabled(true);
                Toast.makeText(OpenFileActivity.this, R.string.rce_open_file_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled(Message canceled) {
                button.setEnabled(true);
            }
        });
    }

    /** Hands the file to the app the system picks for its type, through the app's FileProvider. */
    private void view(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .FileProvider, which has to match the provider
        // the app declares. The file must lie in a directory that provider shares, or
        // getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file),
                FileUtils.getMimeTypeByFileType(file.getName()));
        // Lets the chosen viewer read the content URI without storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.rce_open_file_open)));
    }
}
