/*
 * Adds a typed result to the code and msg from GsonBaseInfo. Gson builds result as T only when
 * given the full parameterized type, for example through a TypeToken; otherwise it produces
 * generic maps and lists.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * A reply envelope with a result payload.
 */
public class GsonResultInfo <T> extends GsonBaseInfo {
    @SerializedName("result")
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
