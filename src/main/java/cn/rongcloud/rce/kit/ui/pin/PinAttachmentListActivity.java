/*
 * Shows the attachments of one pin as a list. The intent supplies the pin uid and a creator name.
 * The attachment list is fetched through PinTask, and each attachment becomes a row whose subtitle
 * joins the creator name, the formatted creation time and the file size. Tapping a row opens the
 * preview screen for that row's attachment.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.utils.FileUtils;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;
import cn.rongcloud.rce.lib.utils.DateUtils;

import io.rong.imkit.utils.FileTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class PinAttachmentListActivity extends PinGeneralListActivity {
    /**
     * Read from the "creatorName" extra before the fetch starts, so getModelList can put it into
     * every subtitle; if the extra is absent it is null and the subtitle begins with "null".
     */
    String creatorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionVisibility(View.GONE);
        setTitleView(getString(R.string.rce_pin_attachment_list));
        creatorName = getIntent().getStringExtra("creatorName");
        PinTask.getInstance().getPinAttachList(getIntent().getStringExtra("pinUid"), new SimpleResultCallback<List<PinAttachmentInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<PinAttachmentInfo> data) {
                // The click listener is installed only after a successful fetch; each click passes
                // the row's stored attachment to the preview activity under the "pinAttachInfo"
                // key.
                setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onListItemClickListener(ListItemModel itemModel) {
                        // 跳转到预览界面
                        Intent intent = new Intent(PinAttachmentListActivity.this, PinAttachPreviewActivity.class);
                        intent.putExtra("pinAttachInfo", itemModel.getAttachmentInfo());
                        startActivity(intent);
                    }
                });
                notifyDataSetChange(getModelList(data));
            }
        });
    }
    /**
     * Maps attachments to rows one to one, keeping their order; an empty list yields no rows.
     */
    private List<ListItemModel> getModelList(List<PinAttachmentInfo> data) {
        List<ListItemModel> itemModelList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ListItemModel model = new ListItemModel();
            PinAttachmentInfo pinAttachmentInfo = data.get(i);
            model.setTitle(pinAttachmentInfo.getName());
            // creatorName 某年 某月 某日  文件大小
            model.setSubtitle(creatorName+" "+ DateUtils.getScheduleTime(pinAttachmentInfo.getCreateTime())+ " "+ FileTypeUtils.formatFileSize(pinAttachmentInfo.getSize()));
            // The attachment URL serves as the row image URL, and the default icon is chosen from
            // the type of the file name.
            model.setPortraitUrl(pinAttachmentInfo.getAttachUrl());
            model.setDefaultIcon(FileUtils.getSmallIconByFileType(pinAttachmentInfo.getName()));
            // Keeps the whole attachment on the row so the click handler can hand it to the
            // preview screen.
            model.setAttachmentInfo(pinAttachmentInfo);
            itemModelList.add(model);
        }
        return itemModelList;
    }

    /**
     * Runs the parent's back handling, then closes this screen.
     */
    @Override
    public void setBackClickEvent() {
        super.setBackClickEvent();
        finish();
    }

}
