/*
 * Describes one app or public service as decoded from JSON, with its menu nested as a
 * PublicServiceMenuInfo under the menu key. State and Type are Gson-mapped enums whose wire names
 * are digit strings, and each also offers getValue and a valueOf(int) lookup that falls back to a
 * default for unknown numbers. The defaults ENABLE, APP and empty strings apply when an object is
 * built directly or a key is absent.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * An app (public service) the user can open or chat with (t_public_service). The text fields start
 * as "" so the rows written for them never bind null.
 */
public class PublicServiceInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    @SerializedName("description")
    private String description = "";
    /**
     * state starts as ENABLE and type as APP, the same constants that the valueOf(int) lookups
     * fall back to.
     */
    @SerializedName("state")
    private State state = State.ENABLE;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    @SerializedName("type")
    private Type type = Type.APP;
    @SerializedName("home_page_url")
    private String homePageUrl = "";
    @SerializedName("menu")
    private PublicServiceMenuInfo menuInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public PublicServiceMenuInfo getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(PublicServiceMenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    public enum State {
        @SerializedName("0")
        ENABLE(0),
        @SerializedName("1")
        DISABLE(1);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants for a matching value: valueOf(1) gives DISABLE, and any number other
         * than 0 or 1, such as 5, gives ENABLE instead of failing. This int overload sits beside
         * the generated valueOf(String), which still looks up by name.
         */
        public static State valueOf(int value) {
            for (State item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ENABLE;
        }
    }

    public enum Type {
        @SerializedName("1")
        PUBLIC(1),
        @SerializedName("2")
        APP(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Works like State.valueOf(int): valueOf(1) gives PUBLIC, valueOf(2) gives APP, and any
         * other number, 0 included, gives APP.
         */
        public static Type valueOf(int value) {
            for (Type item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return APP;
        }
    }
}
