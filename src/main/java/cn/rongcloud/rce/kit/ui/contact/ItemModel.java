package cn.rongcloud.rce.kit.ui.contact;

import cn.rongcloud.rce.lib.model.FavGroupInfo;

/** A row of a contact list; its type is the adapter's view type. */
public abstract class ItemModel {
    public static final int TYPE_DIVIDE = 0;
    public static final int TYPE_GROUP = 5;

    public abstract int getType();

    /** A favourite group: id, name, portrait and member count. */
    public static class GroupItemModel extends ItemModel {
        public String id;
        public String name;
        public String portraitUrl;
        public int memberCount;

        public GroupItemModel(FavGroupInfo info) {
            id = info.getId();
            name = info.getName();
            portraitUrl = info.getPortraitUrl();
            memberCount = info.getCount();
        }

        @Override
        public int getType() {
            return TYPE_GROUP;
        }
    }

    /** A gap between sections. */
    public static class DivideItemModel extends ItemModel {
        @Override
        public int getType() {
            return TYPE_DIVIDE;
        }
    }
}
