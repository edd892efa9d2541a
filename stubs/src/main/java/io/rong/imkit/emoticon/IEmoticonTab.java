// Stand-in for the chat SDK UI kit's emoticon tab (io.rong.imkit.emoticon.IEmoticonTab), written
// from its callers: the tab's icon, its page, and the call when it is selected.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface IEmoticonTab {
    Drawable obtainTabDrawable(Context context);

    View obtainTabPager(Context context);

    void onTableSelected(int position);
}
