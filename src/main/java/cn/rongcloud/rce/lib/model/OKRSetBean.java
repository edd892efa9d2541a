/*
 * Built through its constructor from a user id and a list of OKR wrappers, and serialised under
 * user_id and okrs; each OKR wraps one text under the okr key, so the JSON holds an array of
 * objects rather than of strings.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The OKRs of a user as they are sent to the server.
 */
public class OKRSetBean {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("okrs")
    private List<OKR> okrs;

    public OKRSetBean(String userId, List<OKR> okrs) {
        this.userId = userId;
        this.okrs = okrs;
    }

    public String getUserId() {
        return userId;
    }

    public List<OKR> getOkrs() {
        return okrs;
    }

    public static class OKR {
        @SerializedName("okr")
        private String okr;

        public OKR(String okr) {
            this.okr = okr;
        }

        public String getOkr() {
            return okr;
        }
    }
}
