package cn.rongcloud.rce.kit.ui.contactx.common.viewHolder;

/** A list row: its view type (the row layout id) and the value it shows. */
public class ItemWrapper<T> {
    private final int viewType;
    private final T itemValue;

    public ItemWrapper(int viewType, T itemValue) {
        this.viewType = viewType;
        this.itemValue = itemValue;
    }

    public int getViewType() {
        return viewType;
    }

    public T getItemValue() {
        return itemValue;
    }
}
