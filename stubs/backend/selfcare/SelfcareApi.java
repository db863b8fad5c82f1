// Stand-in for the self-care backend's home, services, lucky game and "more" APIs: the catalogue, each subscriber's services, turns, notifications and mail.
package backend.selfcare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.selfcare.UtilitiesApi.fail;
import static backend.selfcare.UtilitiesApi.map;
import static backend.selfcare.UtilitiesApi.num;
import static backend.selfcare.UtilitiesApi.str;

public final class SelfcareApi {

    /** What a subscriber has on this side: services, turns of the lucky game and its history, notifications. */
    static final class Sub {
        final Set<String> services = new LinkedHashSet<>();
        int turns = 3;
        int plays;
        final List<Map<String, Object>> luckyHistory = new ArrayList<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    static final Map<String, Sub> subs = new HashMap<>();
    /** Service groups: groupCode, groupName, and the codes of their services. */
    static final List<Map<String, Object>> groups = new ArrayList<>();
    static final Map<String, Map<String, Object>> services = new LinkedHashMap<>();
    static final List<Map<String, Object>> news = new ArrayList<>();
    static final List<Map<String, Object>> promotions = new ArrayList<>();
    /** Mails sent to customer care: from, subject, content, isdn. */
    static final List<Map<String, Object>> mails = new ArrayList<>();
    static final String[] GIFTS = {"5 HTG on your main account", "100 MB of data", "Good luck next time", "10 free SMS"};
    static final int POINTS_PER_TURN = 100;
    static final String[][] CAREERS = {{"1", "Student"}, {"2", "Teacher"}, {"3", "Engineer"}, {"4", "Trader"}};
    static final String[][] HOBBIES = {{"1", "Music"}, {"2", "Football"}, {"3", "Reading"}, {"4", "Travel"}};
    /**
     * The home's functions by default (functionName, title), slot 1 first. Slots 4, 6 and 8 of the
     * home screen open fixed screens: the transfer (no function opens it), the contacts backup
     * (as change_number does) and the gift (as airtime does); the others open the number, SIM and
     * call-lock utilities, which the Utilities tab does not list.
     */
    static final String[][] HOME = {{"number_purchase", "Buy a number"}, {"restore_number", "Restore a number"}, {"change_sim", "Change SIM"},
            {"", "Transfer money"}, {"lock_sim", "Lock calls"}, {"change_number", "Back up contacts"}, {"xchange", "Xchange"},
            {"airtime", "Gift to others"}, {"charge_his", "Charges"}};
    /** The home's functions now, as a run set them with home(slot, functionName, title). */
    static final String[][] home = new String[9][];

    static {
        reset();
    }

    private SelfcareApi() {
    }

    /** Puts this part of the backend back in its starting state. */
    public static synchronized void reset() {
        subs.clear();
        groups.clear();
        services.clear();
        news.clear();
        promotions.clear();
        mails.clear();
        System.arraycopy(HOME, 0, home, 0, HOME.length);
        service("VOICE", "CALLME", "Call me back", "Ask a friend to call you back", 0);
        service("VOICE", "RBT", "Ring back tone", "Your friends hear music while they call you", 10);
        service("INFO", "NEWS_SMS", "News by SMS", "The news of the day every morning", 5);
        service("INFO", "FOOT", "Football results", "Scores of the day by SMS", 3);
        groups.add(map("groupCode", "VOICE", "groupName", "Calls"));
        groups.add(map("groupCode", "INFO", "groupName", "Information"));
        for (int i = 1; i <= 12; i++) {
            news.add(map("id", "N" + i, "name", "News " + i, "iconUrl", "", "publishDate", System.currentTimeMillis() - i * UtilitiesApi.DAY,
                    "content", "<p>The story of news " + i + ".</p>", "imgDesUrl", ""));
        }
        for (int i = 1; i <= 3; i++) {
            promotions.add(map("code", "PROMO" + i, "name", "Promotion " + i, "shortDes", "Bonus " + (i * 10) + "% on your top-up",
                    "fullDes", "<p>Top up and get " + (i * 10) + "% more.</p>", "iconUrl", "", "imgDesUrl", "", "isRegisterAble", 1));
        }
    }

    /** Offers the function (one of the app's functionNames) with its title in the home's slot (1 to 9) until the next reset. */
    public static synchronized void home(int slot, String functionName, String title) {
        home[slot - 1] = new String[]{functionName, title};
    }

    private static void service(String group, String code, String name, String shortDes, int price) {
        services.put(code, map("groupCode", group, "code", code, "name", name, "shortDes", shortDes, "iconUrl", "",
                "fullDes", "<p>" + shortDes + ". " + price + " HTG a month.</p>", "imgDesUrl", "", "webLink", "", "price", String.valueOf(price)));
    }

    static synchronized Sub sub(String isdn) {
        Sub s = subs.get(isdn);
        if (s == null) {
            s = new Sub();
            s.notifications.add(map("notificationId", 1, "title", "Welcome", "bodyContent", "Welcome to self-care", "message", "Welcome to self-care",
                    "instertTime", today(), "isRead", 0));
            s.notifications.add(map("notificationId", 2, "title", "Ring back tone", "bodyContent", "service:detail:code:x:\"RBT\"",
                    "message", "Try the ring back tone", "instertTime", today(), "isRead", 0));
            subs.put(isdn, s);
        }
        return s;
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date());
    }

    static void register() {
        Server.handle("wsGetAppConfig", SelfcareApi::wsGetAppConfig);
        Server.handle("wsGetHotNews", SelfcareApi::wsGetHotNews);
        Server.handle("wsGetPopUpServices", SelfcareApi::wsGetPopUpServices);
        Server.handle("wsGetMyIdInfo", (isdn, p) -> null);
        Server.handle("wsGetServices", SelfcareApi::wsGetServices);
        Server.handle("wsGetServicesByGroup", SelfcareApi::wsGetServicesByGroup);
        Server.handle("wsGetCurrentUsedServices", SelfcareApi::wsGetCurrentUsedServices);
        Server.handle("wsGetCurrentUsedSubServices", SelfcareApi::wsGetCurrentUsedServices);
        Server.handle("wsGetServiceDetailNew", SelfcareApi::wsGetServiceDetailNew);
        Server.handle("wsDoActionService", SelfcareApi::wsDoActionService);
        Server.handle("wsGetTurnNumber", SelfcareApi::wsGetTurnNumber);
        Server.handle("wsGetNewGift", SelfcareApi::wsGetNewGift);
        Server.handle("wsRedeemPointToPlay", SelfcareApi::wsRedeemPointToPlay);
        Server.handle("wsGetAllGift", SelfcareApi::wsGetAllGift);
        Server.handle("wsGetRule", (isdn, p) -> map("rule", "<p>Shake your phone to play a turn. Each day brings new turns; "
                + POINTS_PER_TURN + " loyalty points buy one more.</p>"));
        Server.handle("wsGetListNotificationByIsdn", (isdn, p) -> new ArrayList<>(sub(isdn).notifications));
        Server.handle("wsLogClickNotification", SelfcareApi::wsLogClickNotification);
        Server.handle("wsGetNews", (isdn, p) -> page(news, p));
        Server.handle("wsGetNewsDetail", (isdn, p) -> find(news, "id", str(p, "newsId")));
        Server.handle("wsGetNewPromotions", (isdn, p) -> page(promotions, p));
        Server.handle("wsGetPromotionInfo", (isdn, p) -> find(promotions, "code", str(p, "packageCode")));
        Server.handle("wsDoSendEmail", SelfcareApi::wsDoSendEmail);
        Server.handle("wsGetCareers", (isdn, p) -> idNames(CAREERS));
        Server.handle("wsGetHobbies", (isdn, p) -> idNames(HOBBIES));
        Server.handle("wsGetAccountsDetail", SelfcareApi::wsGetAccountsDetail);
        Server.handle("wsChangePassword", SelfcareApi::wsChangePassword);
        Server.handle("wsGetAllApps", (isdn, p) -> map("apps", new ArrayList<>(List.of(
                map("name", "Mail", "shortDes", "Your mail", "fullDes", "<p>Read your mail.</p>", "iconUrl", "", "androidLink", "https://play.google.com/store/apps/details?id=com.example.mail"),
                map("name", "Music", "shortDes", "Songs", "fullDes", "<p>Listen to music.</p>", "iconUrl", "", "androidLink", "https://play.google.com/store/apps/details?id=com.example.music"))),
                "adBanner", new ArrayList<>()));
        Server.handle("wsGetExperience3G4G", (isdn, p) -> map("links", new ArrayList<>(List.of(
                map("name", "Video", "shortDes", "Watch a video in HD", "iconUrl", "", "sourceLink", "https://www.example.com/video"),
                map("name", "Speed test", "shortDes", "Measure your speed", "iconUrl", "", "sourceLink", "https://www.example.com/speed"))),
                "adBanner", new ArrayList<>()));
    }

    /** The home functions: each opens one of the app's screens (functType 0) for every subscriber (isActive 3). */
    static synchronized Object wsGetAppConfig(String isdn, Map<String, Object> p) {
        List<Object> functions = new ArrayList<>();
        for (String[] x : home) {
            functions.add(map("functType", 0, "isActive", 3, "normalIconUrl", "", "enMsg", x[1], "localMsg", x[1],
                    "uri", map("functionName", x[0], "serviceCode", "")));
        }
        return map("appConfig", new com.google.gson.Gson().toJson(map("home", functions)));
    }

    /** The banners: the newest news and promotions. */
    static Object wsGetHotNews(String isdn, Map<String, Object> p) {
        int limit = (int) num(p, "limit");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < news.size() && out.size() < Math.max(1, limit) - 1; i++) {
            out.add(map("newsId", news.get(i).get("id"), "advImgUrl", "", "type", 2));
        }
        out.add(map("newsId", promotions.get(0).get("code"), "advImgUrl", "", "type", 1));
        return map("ojbList", out);
    }

    /** The services the subscriber has not registered, offered on the home screen; null when there is none. */
    static synchronized Object wsGetPopUpServices(String isdn, Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (String code : services.keySet()) if (!sub(isdn).services.contains(code)) out.add(row(isdn, code));
        return out.isEmpty() ? null : out;
    }

    static synchronized Map<String, Object> row(String isdn, String code) {
        Map<String, Object> k = services.get(code);
        boolean mine = sub(isdn).services.contains(code);
        Map<String, Object> r = map("code", code, "name", k.get("name"), "shortDes", k.get("shortDes"), "iconUrl", k.get("iconUrl"),
                "price", k.get("price"), "state", mine ? 1 : 0, "alreadyRegistered", mine, "isRegisterAble", mine ? 2 : 1, "isMultPlan", false);
        return r;
    }

    static synchronized Object wsGetServices(String isdn, Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> k : services.values()) if (k.get("groupCode").equals(g.get("groupCode"))) list.add(row(isdn, (String) k.get("code")));
            out.add(map("groupCode", g.get("groupCode"), "groupName", g.get("groupName"), "services", list));
        }
        return out;
    }

    static synchronized Object wsGetServicesByGroup(String isdn, Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> k : services.values()) if (k.get("groupCode").equals(str(p, "serviceGroupId"))) out.add(row(isdn, (String) k.get("code")));
        return out;
    }

    static synchronized Object wsGetCurrentUsedServices(String isdn, Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (String code : sub(isdn).services) out.add(row(isdn, code));
        return out;
    }

    static synchronized Object wsGetServiceDetailNew(String isdn, Map<String, Object> p) {
        String code = str(p, "serviceCode");
        Map<String, Object> k = services.get(code);
        if (k == null) throw fail("Unknown service " + code);
        Map<String, Object> d = new LinkedHashMap<>(k);
        boolean mine = sub(isdn).services.contains(code);
        d.put("state", mine ? 1 : 0);
        d.put("isRegisterAble", mine ? 2 : 1);
        d.put("packages", new ArrayList<>());
        return d;
    }

    /** actionType 0 registers the service (its price is paid from the main account), 1 cancels it. */
    static synchronized Object wsDoActionService(String isdn, Map<String, Object> p) {
        String code = str(p, "serviceCode");
        Map<String, Object> k = services.get(code);
        // A data plan is registered in place of the current one.
        if (k == null && (int) num(p, "actionType") == 0 && UtilitiesApi.isPackage(code)) return UtilitiesApi.changePackage(isdn, code);
        if (k == null) throw fail("Unknown service " + code);
        Sub s = sub(isdn);
        if ((int) num(p, "actionType") == 0) {
            if (s.services.contains(code)) return map("errorCode", 1000, "userMsg", "You already have " + k.get("name"));
            UtilitiesApi.pay(UtilitiesApi.sub(isdn), Double.parseDouble((String) k.get("price")));
            s.services.add(code);
            return UtilitiesApi.done(k.get("name") + " is registered");
        }
        if (!s.services.remove(code)) throw fail("You don't have " + k.get("name"));
        return UtilitiesApi.done(k.get("name") + " is cancelled");
    }

    static synchronized Object wsGetTurnNumber(String isdn, Map<String, Object> p) {
        return map("numOfTurn", sub(isdn).turns);
    }

    /** Plays a turn: the gift is given at once (money to the main account, data to the balance). */
    static synchronized Object wsGetNewGift(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        if (s.turns <= 0) throw fail("You have no turns left");
        s.turns--;
        String gift = GIFTS[s.plays++ % GIFTS.length];
        if (gift.startsWith("5 HTG")) UtilitiesApi.sub(isdn).mainAcc += 5;
        s.luckyHistory.add(0, map("time", today(), "giftDesc", gift));
        return map("numOfTurn", s.turns, "giftCode", "G" + s.plays, "giftDesc", gift, "giftMsg", "You won: " + gift,
                "redeemQuocta", s.turns == 0 ? 1 : 0, "redeemQuoctaMsg", "");
    }

    /** Buys a turn with loyalty points. */
    static synchronized Object wsRedeemPointToPlay(String isdn, Map<String, Object> p) {
        LoyaltyApi.Member m = LoyaltyApi.member(isdn);
        if (m.points < POINTS_PER_TURN) return map("redeemStatus", 0, "redeemMsg", "You need " + POINTS_PER_TURN + " points for a turn");
        m.points -= POINTS_PER_TURN;
        sub(isdn).turns++;
        return map("redeemStatus", 1, "redeemMsg", "One more turn for " + POINTS_PER_TURN + " points");
    }

    static synchronized Object wsGetAllGift(String isdn, Map<String, Object> p) {
        return page(sub(isdn).luckyHistory, p);
    }

    static synchronized Object wsLogClickNotification(String isdn, Map<String, Object> p) {
        for (Map<String, Object> n : sub(isdn).notifications) if (String.valueOf(n.get("notificationId")).equals(str(p, "notificationId").replace(".0", ""))) n.put("isRead", 1);
        return UtilitiesApi.done("");
    }

    static synchronized Object wsDoSendEmail(String isdn, Map<String, Object> p) {
        if (!str(p, "fromAddr").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("The email address is not valid");
        mails.add(map("isdn", isdn, "from", str(p, "fromAddr"), "subject", str(p, "subject"), "content", str(p, "content")));
        return UtilitiesApi.done("Thank you, customer care will answer you by email");
    }

    static synchronized Object wsGetAccountsDetail(String isdn, Map<String, Object> p) {
        UtilitiesApi.Sub s = UtilitiesApi.sub(isdn);
        return new ArrayList<>(List.of(
                map("title", "Main account", "values", new ArrayList<>(List.of(map("title", "Balance", "value", String.format(Locale.US, "%.2f HTG", s.mainAcc), "exp", "")))),
                map("title", "Promotion account", "values", new ArrayList<>(List.of(map("title", "Balance", "value", String.format(Locale.US, "%.2f HTG", s.promAcc), "exp", ""))))));
    }

    static synchronized Object wsChangePassword(String isdn, Map<String, Object> p) {
        AccountApi.Account a = AccountApi.account(isdn);
        if (a.password == null || !a.password.equals(str(p, "oldPassword"))) throw fail("The current password is wrong");
        if (str(p, "newPassword").length() < 6) throw fail("The password must have at least 6 characters");
        a.password = str(p, "newPassword");
        return UtilitiesApi.done("Your password was changed");
    }

    static Object find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) if (value.equals(m.get(key))) return m;
        throw fail("Not found: " + value);
    }

    /** A page of the list (pageNum or pageNumber from 1, pageSize). */
    static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, Object> p) {
        int size = (int) Math.max(1, num(p, "pageSize") == 0 ? 10 : num(p, "pageSize"));
        int n = (int) Math.max(1, Math.max(num(p, "pageNum"), num(p, "pageNumber")));
        return new ArrayList<>(all.subList(Math.min(all.size(), (n - 1) * size), Math.min(all.size(), n * size)));
    }

    static List<Object> idNames(String[][] rows) {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows) out.add(map("id", r[0], "name", r[1]));
        return out;
    }
}
