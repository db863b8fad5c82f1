package common.framework.base.feature.model;

/**
 * A tile of the home's function grid: an id (the case the home opens it by), a title, a picture
 * (a drawable until the image of imageUrl loads), what it opens (data: a deep link or a module's
 * address) and its kind (EventTracker.FunctionType's VALUE).
 */
public class FunctionTab {
    private final int id;
    private final String title;
    private final int placeholderRes;
    private final String imageUrl;
    private String data;
    private String tabData;
    private String functionType;

    public FunctionTab(int id, String title, int placeholderRes, String imageUrl) {
        this.id = id;
        this.title = title;
        this.placeholderRes = placeholderRes;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The web tab's own data; "1" or "true" asks the module to log in by itself. */
    public void setTabData(String tabData) {
        this.tabData = tabData;
    }

    /** ModuleActivity's autoLogin: the tab data asks for it. */
    public boolean getModuleData() {
        return "1".equals(tabData) || Boolean.parseBoolean(tabData);
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }
}
