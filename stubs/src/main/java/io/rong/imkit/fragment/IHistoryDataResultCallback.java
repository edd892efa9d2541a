// Stand-in for the chat SDK UI kit's history callback
// (io.rong.imkit.fragment.IHistoryDataResultCallback), written from its callers.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);
}
