/*
 * Grid adapter that shows each sticker from images through the SDK's ImageLoader and keeps a list
 * of checked ids that survives view recycling. The check box shows while edit is false and hides
 * while edit is true; setEdit(true) also clears the selection and reports the empty set. Each
 * toggle updates the id list and sends the count, then the list, to the listener, so the host must
 * set the listener before any check to hear it.
 */
package cn.rongcloud.rce.kit.collect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.EmoticonInfo;
import io.rong.imageloader.core.ImageLoader;

/**
 * The saved stickers in a grid. While the manager's bottom bar shows (CollectActivity's 完成, which
 * passes edit false) each has a check box; the listener hears the count and the ids of the checked
 * ones after every change.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ImageViewHolder> {

    public interface onSelectImageCountListener {
        void onSelectImageCount(int count);

        void onSelectImageList(List<String> selectedIds);
    }

    private final Context context;
    private final List<EmoticonInfo> images;
    private final List<EmoticonInfo> allImages;
    private final int layoutId;
    private boolean edit;
    /**
     * Ids are the String form of EmoticonInfo.getId(), and each is stored at most once.
     */
    private final List<String> selectedIds = new ArrayList<>();
    private onSelectImageCountListener listener;

    public SelectedImageAdapter(Context context, List<EmoticonInfo> images, List<EmoticonInfo> allImages, int layoutId, boolean edit) {
        this.context = context;
        this.images = images;
        this.allImages = allImages;
        this.layoutId = layoutId;
        this.edit = edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        // Entering edit mode (check boxes hidden) drops the selection and tells the listener the
        // count is 0 right away.
        if (edit) {
            selectedIds.clear();
            notifySelection();
        }
        // Full rebind so every visible holder picks up the new check box visibility.
        notifyDataSetChanged();
    }

    public void setSelectImageCountListener(onSelectImageCountListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final EmoticonInfo info = images.get(position);
        if (info.getEmoticon_url() != null) {
            ImageLoader.getInstance().displayImage(info.getEmoticon_url(), holder.image);
        }
        // Detaches the old listener before setChecked; otherwise restoring the checked state of a
        // recycled holder would fire the previous row's listener and add or remove that row's id.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setVisibility(edit ? View.GONE : View.VISIBLE);
        final String id = String.valueOf(info.getId());
        holder.check.setChecked(selectedIds.contains(id));
        // The listener closes over this row's id, so a toggle edits only this row's entry; a
        // second add of the same id is skipped.
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                if (!selectedIds.contains(id)) {
                    selectedIds.add(id);
                }
            } else {
                selectedIds.remove(id);
            }
            notifySelection();
        });
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onSelectImageCount(selectedIds.size());
            // The live list is passed, not a copy, so a listener that keeps the reference sees
            // later changes.
            listener.onSelectImageList(selectedIds);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return images == null ? 0 : images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.rce_collect_image);
            check = (CheckBox) itemView.findViewById(R.id.rce_collect_check);
        }
    }
}
