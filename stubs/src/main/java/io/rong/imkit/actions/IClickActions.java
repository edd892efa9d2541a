// Stand-in for the chat SDK UI kit's multi-select action (io.rong.imkit.actions.IClickActions),
// written from its callers: an icon in the more-action bar, clicked with the conversation fragment.
package io.rong.imkit.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

public interface IClickActions {
    Drawable obtainDrawable(Context context);

    void onClick(Fragment curFragment);
}
