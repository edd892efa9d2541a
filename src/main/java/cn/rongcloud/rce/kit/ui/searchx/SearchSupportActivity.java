package cn.rongcloud.rce.kit.ui.searchx;

/** An activity hosting a search screen: its bar shows the search field or a module's title. */
public interface SearchSupportActivity {
    void updateActionBar(boolean isPortalMode, String currentKeyword, String searchHint, String title);
}
