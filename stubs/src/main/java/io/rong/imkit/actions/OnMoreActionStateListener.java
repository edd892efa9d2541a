// Stand-in for the chat SDK UI kit's multi-select state callback
// (io.rong.imkit.actions.OnMoreActionStateListener), written from its callers.
package io.rong.imkit.actions;

public interface OnMoreActionStateListener {
    void onShownMoreActionLayout();

    void onHiddenMoreActionLayout();
}
