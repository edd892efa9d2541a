// Stand-in for the chat SDK UI kit's link click callback (io.rong.imkit.widget.ILinkClickListener),
// written from its callers: true when the link was handled.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
