/*
 * Models one node of a public service menu: an id, name, url, int type and an optional list of
 * child items that forms a tree. Gson maps the JSON key children onto subMenuItems, and encode
 * turns the tree back into a JSONObject using the same key.
 */
package cn.rongcloud.rce.lib.model;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicServiceMenuItemInfo {

    /**
     * The tag comes from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    private String id;
    private String name;
    private String url;
    private int type;

    @SerializedName("children")
    private List<PublicServiceMenuItemInfo> subMenuItems;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PublicServiceMenuItemInfo> getSubMenuItems() {
        return subMenuItems;
    }

    public void setSubMenuItems(List<PublicServiceMenuItemInfo> subMenuItems) {
        this.subMenuItems = subMenuItems;
    }

    /**
     * Builds the JSON recursively: null or empty strings become "", and children is added only
     * when the list has at least one item, so a leaf encodes to just four keys.
     */
    public JSONObject encode() {

        JSONObject object = new JSONObject();

        try {
            object.put("id", TextUtils.isEmpty(id) ? "" : id);
            object.put("name", TextUtils.isEmpty(name) ? "" : name);
            object.put("url", TextUtils.isEmpty(url) ? "" : url);
            object.put("type", type);
            if (subMenuItems != null && subMenuItems.size() > 0) {
                JSONArray array = new JSONArray();
                for (PublicServiceMenuItemInfo menuItem : subMenuItems) {
                    array.put(menuItem.encode());
                }
                object.put("children", array);
            }

        } catch (JSONException e) {
            // On JSONException the error is only logged, and the partly filled object is still
            // returned.
            RceLog.d(TAG, "JSONException while encode");
        }

        return object;
    }

}
