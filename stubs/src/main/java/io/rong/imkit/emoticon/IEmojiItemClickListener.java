// Stand-in for the chat SDK UI kit's emoji tab callback (io.rong.imkit.emoticon.IEmojiItemClickListener),
// written from its callers.
package io.rong.imkit.emoticon;

public interface IEmojiItemClickListener {
    void onEmojiClick(String emoji);

    void onDeleteClick();
}
