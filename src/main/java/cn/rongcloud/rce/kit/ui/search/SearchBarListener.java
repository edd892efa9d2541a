package cn.rongcloud.rce.kit.ui.search;

/** What the search bar reports: a keyword typed, the keyboard's search key, the clear button. */
public interface SearchBarListener {
    void onSearchStart(String keyword);

    void onSoftSearchKeyClick();

    void onClearButtonClick();
}
