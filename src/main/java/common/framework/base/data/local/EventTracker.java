package common.framework.base.data.local;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import c.f.b.log.Analytics;

/**
 * The app's usage events (what was clicked, where, on what content) and the names they are
 * recorded under; each event goes to the app's analytics.
 */
public class EventTracker {
    private final Context context;

    public EventTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public enum Action {
        CLICK_BANNER("click_banner"), CLICK_CONTENT("click_content");

        public final String VALUE;

        Action(String value) {
            VALUE = value;
        }
    }

    public enum Screen {
        TAB_HOME("tab_home");

        public final String VALUE;

        Screen(String value) {
            VALUE = value;
        }
    }

    public enum ContentType {
        BANNER("banner"), VIDEO("video"), MOVIE("movie"), MUSIC("music"), NEWS("news"), TIIN("tiin"), COMIC("comic");

        public final String VALUE;

        ContentType(String value) {
            VALUE = value;
        }
    }

    public enum TabType {
        TAB_HOME("tab_home");

        public final String VALUE;

        TabType(String value) {
            VALUE = value;
        }
    }

    public enum EventType {
        BUTTON_DEEPLINK_CHAT("button_deeplink_chat");

        public final String VALUE;

        EventType(String value) {
            VALUE = value;
        }
    }

    /** Where a click came from. */
    public enum Source {
        INBOX("inbox");

        public final String VALUE;

        Source(String value) {
            VALUE = value;
        }
    }

    /** The home functions (the tiles of the home screen). */
    public enum FunctionType {
        FUNC_SOCIAL("social"), FUNC_VIDEO("video"), FUNC_MOVIE("movie"), FUNC_MUSIC("music"), FUNC_NEWS("news"),
        FUNC_TIIN("tiin"), FUNC_STRANGER("stranger"), FUNC_SECURITY("security"), FUNC_SELFCARE("selfcare"),
        FUNC_MY_VIETTEL("my_viettel"), FUNC_KORE_KLIYAN("kore_kliyan"), FUNC_CALL_OUT("call_out"),
        FUNC_DATA_CHALLENGE("data_challenge"), FUNC_DATA_PACKAGE("data_package"), FUNC_DEEPLINK("deeplink"),
        FUNC_FIND_FRIEND("find_friend"), FUNC_GAME("game"), FUNC_INVITE_FRIEND("invite_friend"),
        FUNC_LUCKY_WHEEL("lucky_wheel"), FUNC_PRIVILEGE("privilege"), FUNC_QR_CODE("qr_code"), FUNC_SMS_OUT("sms_out"),
        FUNC_SPOINT("spoint"), FUNC_UPOINT("upoint"), FUNC_WAP("wap");

        public final String VALUE;

        FunctionType(String value) {
            VALUE = value;
        }
    }

    /** A click on content of a screen; content is its JSON description, extra any more detail. */
    public void logEvent(Action action, Screen screen, String content, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", screen.VALUE);
        if (!TextUtils.isEmpty(content)) params.put("content", content);
        if (!TextUtils.isEmpty(extra)) params.put("extra", extra);
        Analytics.logEvent(context, action.VALUE, params);
    }

    /** A button of a chat message pressed; action is the button's own action. */
    public void logEvent(String action, EventType type, String extra) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(action)) params.put("action", action);
        if (!TextUtils.isEmpty(extra)) params.put("extra", extra);
        Analytics.logEvent(context, type.VALUE, params);
    }

    /** A click on a link shown in a place of the app (a banner of the inbox...). */
    public void logClick(String url, Source source, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source.VALUE);
        if (!TextUtils.isEmpty(url)) params.put("url", url);
        if (!TextUtils.isEmpty(extra)) params.put("extra", extra);
        Analytics.logEvent(context, "click", params);
    }
}
