// Stands in for the chat SDK's library (io.rong.message.RichContentItem): one article of a public account message.
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

public class RichContentItem {
    private String title;
    private String digest;
    private String imageUrl;
    private String url;

    public RichContentItem(String title, String digest, String imageUrl, String url) {
        this.title = title;
        this.digest = digest;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    static RichContentItem fromJSON(JSONObject json) {
        return new RichContentItem(json.optString("title"), json.optString("digest"), json.optString("imageUrl"), json.optString("url"));
    }

    JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("title", title);
        json.putOpt("digest", digest);
        json.putOpt("imageUrl", imageUrl);
        json.putOpt("url", url);
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
