/*
 * Holds an app's menu as a raw JSON string under the menu key, plus flags for whether the menu and
 * the text input are enabled and an update time.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The menu of an app (t_public_service_menu); menu is the JSON of its PublicServiceMenuItemInfo tree.
 */
public class PublicServiceMenuInfo {
    @SerializedName("id")
    private String id;
    /**
     * menuContent is kept as text; this class does not parse it into items.
     */
    @SerializedName("menu")
    private String menuContent;
    /**
     * Both flags start true, so a menu decoded without menu_enable or input_enable keys leaves the
     * menu and input enabled.
     */
    @SerializedName("menu_enable")
    private boolean menuEnable = true;
    @SerializedName("input_enable")
    private boolean inputEnable = true;
    @SerializedName("update_dt")
    private long updateDt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuContent() {
        return menuContent;
    }

    public void setMenuContent(String menuContent) {
        this.menuContent = menuContent;
    }

    public boolean isMenuEnable() {
        return menuEnable;
    }

    public void setMenuEnable(boolean menuEnable) {
        this.menuEnable = menuEnable;
    }

    public boolean isInputEnable() {
        return inputEnable;
    }

    public void setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }
}
