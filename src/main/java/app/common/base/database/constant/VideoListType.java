package app.common.base.database.constant;

/** The lists a video is stored in; VALUE is the type column of the VIDEO table. */
public enum VideoListType {
    SAVED("saved"), LATER("later");

    public final String VALUE;

    VideoListType(String value) {
        VALUE = value;
    }
}
