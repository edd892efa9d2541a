// Stands in for the chat SDK's library (io.rong.imlib.model.PublicServiceMenu): a public account's menu.
package io.rong.imlib.model;

import org.json.JSONArray;

public class PublicServiceMenu {
    private final JSONArray menuItems;

    /** The menu as the server describes it: one JSON object per item. */
    public PublicServiceMenu(JSONArray menuItems) {
        this.menuItems = menuItems;
    }

    public JSONArray getMenuItems() {
        return menuItems;
    }
}
