package common.framework.base.feature.model;

import com.jalrolix.mocha.helper.hometab.HomeTabManager;

/**
 * A tab of the home screen: its kind and state (1 active, 0 inactive, -1 hidden) and, for the
 * server's web tabs (tab_wap), the page and the looks the server configures (read from its JSON
 * by field name).
 */
public class TabItem {
    private HomeTabManager.TabType type;
    private int state;
    private String id;
    private String idWap;
    private String wapType;
    private String name;
    private String title;
    private String desc;
    private String link;
    private String url;
    private String icon;
    private String selectedIcon;
    private String iconUrl;
    private String color;
    private String headerColor;
    private String data;
    private String tabData;
    private boolean loginRequired;

    public TabItem(HomeTabManager.TabType type, int state) {
        this.type = type;
        this.state = state;
    }

    /** A tab read from the server's JSON (its web tabs). */
    private TabItem() {
        this(HomeTabManager.TabType.tab_wap, 0);
    }

    public HomeTabManager.TabType getType() {
        return type;
    }

    public HomeTabManager.TabType getTabType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getIdWap() {
        return idWap;
    }

    public String getWapType() {
        return wapType;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getColor() {
        return color;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public String getData() {
        return data;
    }

    public String getTabData() {
        return tabData;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }
}
