package com.iflytek.home.ui.main.webview;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file explorer: starts in the folder of the intent's data, titled by the extra
 * "explorer_title". A tap on a folder opens it (".." goes up); a tap on a file broadcasts its
 * path (extra "path") with getBroadcastAction() to this app and closes.
 */
public class ExDialog extends ListActivity {

    private File current;
    private final List<File> entries = new ArrayList<>();

    /** The action the business screen listens to. */
    protected String getBroadcastAction() {
        return "file.broadcast.action";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("explorer_title");
        if (title != null) {
            setTitle(title);
        }
        Uri data = getIntent().getData();
        current = new File(data != null && data.getPath() != null ? data.getPath() : "/");
        show(current);
    }

    private void show(File dir) {
        current = dir;
        entries.clear();
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                entries.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File chosen = entries.get(position);
        if (chosen.isDirectory()) {
            show(chosen);
            return;
        }
        Intent intent = new Intent(getBroadcastAction());
        intent.setPackage(getPackageName());
        intent.putExtra("path", chosen.getAbsolutePath());
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }
}
