package cn.rongcloud.rce.kit.ui.pin;

/** A row of PinGeneralListActivity was tapped. */
public interface OnItemClickListener {
    void onListItemClickListener(ListItemModel itemModel);
}
