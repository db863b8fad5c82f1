package common.framework.base.feature.model;

import java.io.Serializable;

/** One home tab as the server's tab settings list it: its type and, for a wap tab, the wap page's id. */
public class TabSetting implements Serializable {
    private int type;
    private String idWap;

    public TabSetting(int type, String idWap) {
        this.type = type;
        this.idWap = idWap;
    }

    public int getType() {
        return type;
    }

    public String getIdWap() {
        return idWap;
    }
}
