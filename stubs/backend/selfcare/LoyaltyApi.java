// Stand-in for the self-care backend's loyalty APIs (points, rank, telco and partner gifts, redeeming, history).
package backend.selfcare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.selfcare.UtilitiesApi.fail;
import static backend.selfcare.UtilitiesApi.map;
import static backend.selfcare.UtilitiesApi.normalize;
import static backend.selfcare.UtilitiesApi.num;
import static backend.selfcare.UtilitiesApi.str;

public final class LoyaltyApi {

    /** A member's points: spendable and rank points, redeemed telco gifts and exchanged partner gifts. */
    static final class Member {
        double points = 300;
        double rankPoints = 540;
        final List<Map<String, Object>> telcoHistory = new ArrayList<>();
        final List<Map<String, Object>> partnerGifts = new ArrayList<>();
        int luckyCode;
    }

    static final Map<String, Member> members = new HashMap<>();
    /** Gift groups: id, giftTypeName, isShortCut, partner ("" for telco), gifts. */
    static final List<Map<String, Object>> groups = new ArrayList<>();
    static final String[] RANKS = {"Unranked", "Welcome", "Silver", "Gold", "Diamond"};
    static final double[] RANK_POINTS = {0, 480, 600, 1200, 1800};
    static int exchanges;

    static {
        reset();
    }

    private LoyaltyApi() {
    }

    static void register() {
        Server.handle("wsGetAccountPointInfo", (isdn, p) -> map("code", "0", "listAccountPoint", pointInfo(isdn)));
        Server.handle("wsGetAccountRankInfo", (isdn, p) -> map("code", "0", "accountRankDTO", rankInfo(isdn)));
        Server.handle("wsGetCustomerInfo", (isdn, p) -> map("code", "0", "listAccount", customerInfo(isdn)));
        Server.handle("wsGetAllTelcoGift", (isdn, p) -> telcoGroups());
        Server.handle("wsGtAllPartnerGift", (isdn, p) -> wsResponse("object", partnerGroups()));
        Server.handle("wsGetListTelcoGiftByGiftType", (isdn, p) -> giftsByType(p));
        Server.handle("wsGeListPartnerGiftByGiftType", (isdn, p) -> wsResponse("object", giftsByType(p)));
        Server.handle("wsGetTelecomGiftDetail", LoyaltyApi::wsGetTelecomGiftDetail);
        Server.handle("wsGetPartnerGiftDetail", LoyaltyApi::wsGetPartnerGiftDetail);
        Server.handle("wsRedeemPoint", LoyaltyApi::wsRedeemPoint);
        Server.handle("wsExchangeGiftAndReturnExchageCode", (isdn, p) -> {
            String code = exchangePartnerGift(isdn, p);
            return map("errorCode", 0, "userMsg", "Your exchange code is " + code, "wsResponse", code);
        });
        Server.handle("wsGetExchangePartnerGift", LoyaltyApi::wsGetExchangePartnerGift);
        Server.handle("wsGetTelecomRedeemHistory", LoyaltyApi::telcoHistory);
        Server.handle("wsGetPartnerGiftRedeemHistory", (isdn, p) -> wsResponse("object", partnerHistory(isdn, p)));
        Server.handle("wsGetLuckyCode", LoyaltyApi::wsGetLuckyCode);
        Server.handle("wsGetLoyaltyIntroduction", LoyaltyApi::wsGetLoyaltyIntroduction);
        Server.handle("wsSharePointLoyalty", LoyaltyApi::wsSharePointLoyalty);
        Server.handle("wsDonatePointLoyalty", LoyaltyApi::wsDonatePointLoyalty);
    }

    /** The partner system's answers come inside {"wsResponse": {key: value}}. */
    static Map<String, Object> wsResponse(String key, Object value) {
        return map("wsResponse", map(key, value));
    }

    public static synchronized void reset() {
        members.clear();
        groups.clear();
        exchanges = 0;
        group("1", "Airtime", 1, "", gift(101, "10 HTG airtime", 50, "2", "", "10"), gift(102, "25 HTG airtime", 120, "2", "", "25"));
        group("2", "Data", 0, "", gift(201, "200 MB data", 60, "1", "MB", "200"), gift(202, "1 GB data", 250, "1", "MB", "1024"));
        group("3", "Restaurants", 1, "Chez Marie", gift(301, "Free lunch at Chez Marie", 150, "", "", "1"), gift(302, "20% off a dinner", 80, "", "", "1"));
        group("4", "Shopping", 0, "Boutique Soleil", gift(401, "Voucher 500 HTG", 200, "", "", "1"));
    }

    @SuppressWarnings("unchecked")
    private static void group(String id, String name, int shortCut, String partner, Map<String, Object>... gifts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : gifts) {
            g.put("giftTypeId", id);
            g.put("partnerName", partner);
            // Partner gifts come with their pictures (this stand-in has none to give: one empty address).
            if (!partner.isEmpty()) ((List<String>) g.get("imageList")).add("");
            list.add(g);
        }
        groups.add(map("id", id, "giftTypeName", name, "isShortCut", shortCut, "iconUrl", "", "partner", partner, "gifts", list));
    }

    private static Map<String, Object> gift(int id, String name, int points, String transferType, String dataType, String amount) {
        return map("giftId", id, "giftName", name, "giftCode", "G" + id, "giftPoint", points, "shortDescription", name + " for " + points + " points",
                "description", "<p>Redeem " + points + " points for " + name + ".</p>", "transferType", transferType, "dataType", dataType,
                "amountGift", amount, "status", 1, "imageUrl", "", "imageList", new ArrayList<String>());
    }

    static synchronized Member member(String isdn) {
        return members.computeIfAbsent(normalize(isdn), k -> new Member());
    }

    static String today(long plusDays) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + plusDays * UtilitiesApi.DAY));
    }

    static boolean isTelco(Map<String, Object> g) {
        return ((String) g.get("partner")).isEmpty();
    }

    static List<Map<String, Object>> groupsOf(boolean telco) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groups) if (isTelco(g) == telco) out.add(g);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> findGift(Object giftId) {
        int id = (int) Double.parseDouble(String.valueOf(giftId));
        for (Map<String, Object> g : groups)
            for (Map<String, Object> gift : (List<Map<String, Object>>) g.get("gifts"))
                if ((Integer) gift.get("giftId") == id) return gift;
        throw fail("The gift was not found");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> giftsOfType(String typeId) {
        for (Map<String, Object> g : groups) if (g.get("id").equals(typeId)) return (List<Map<String, Object>>) g.get("gifts");
        throw fail("Unknown gift type " + typeId);
    }

    static int rankId(double rankPoints) {
        int r = 1;
        for (int i = 1; i < RANK_POINTS.length; i++) if (rankPoints >= RANK_POINTS[i]) r = i + 1;
        return r;
    }

    // ---------------------------------------------------------------- member

    /** The member's points: one spendable entry (type 2) and one rank entry (type 1). */
    public static synchronized List<Map<String, Object>> pointInfo(String isdn) {
        Member m = member(isdn);
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(map("accountPointId", 1, "pointId", 2, "pointName", "Points", "pointType", 2, "pointValue", m.points, "pointExpireDate", today(365), "status", 1));
        out.add(map("accountPointId", 2, "pointId", 1, "pointName", "Rank points", "pointType", 1, "pointValue", m.rankPoints, "pointExpireDate", today(365), "status", 1));
        return out;
    }

    public static synchronized Map<String, Object> rankInfo(String isdn) {
        int r = rankId(member(isdn).rankPoints);
        return map("accountRankId", r, "rankId", r, "rankName", RANKS[r - 1], "startDate", today(-30), "endDate", today(335), "pointExpireDate", today(365));
    }

    public static synchronized List<Map<String, Object>> customerInfo(String isdn) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(map("accountName", "+509 " + normalize(isdn), "endDate", today(335)));
        return out;
    }

    public static synchronized Object wsGetLuckyCode(String isdn, Map<String, Object> p) {
        Member m = member(isdn);
        if (m.luckyCode == 0) m.luckyCode = 100000 + members.size() * 7919 % 900000;
        return map("lotteryCode", "LK" + m.luckyCode);
    }

    public static synchronized Object wsGetLoyaltyIntroduction(String isdn, Map<String, Object> p) {
        return map("language", str(p, "language"), "introductionCode", "LOYALTY",
                "introductionDesc", "<p>Earn points with every recharge and redeem them for airtime, data and partner gifts.</p>",
                "rankingDesc", "<p>Welcome from 480 rank points, Silver from 600, Gold from 1200, Diamond from 1800.</p>",
                "policyDesc", "<p>Points are valid for one year. Redeemed gifts can't be returned.</p>");
    }

    /** Gives points to another member (the sender loses them). */
    public static synchronized Object wsSharePointLoyalty(String isdn, Map<String, Object> p) {
        Member from = member(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn"));
        String to = normalize(str(p, "isdnReceiver"));
        if (!to.matches("[0-9]{8}")) throw fail("The receiver number is wrong");
        if (to.equals(normalize(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn")))) throw fail("Choose another member's number");
        double points = num(p, "pointValue");
        if (points <= 0 || points > 100) throw fail("You can share 1 to 100 points");
        if (from.points < points) throw fail("You don't have enough points");
        from.points -= points;
        member(to).points += points;
        return map("code", "0", "message", "Shared " + (int) points + " points with " + to);
    }

    public static synchronized Object wsDonatePointLoyalty(String isdn, Map<String, Object> p) {
        Member m = member(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn"));
        double points = num(p, "pointValue");
        if (m.points < points) throw fail("You don't have enough points");
        m.points -= points;
        return map("code", "0", "message", "Thank you for donating " + (int) points + " points");
    }

    // ---------------------------------------------------------------- gifts

    /** Telco gift groups with their gifts. */
    public static synchronized List<Map<String, Object>> telcoGroups() {
        return groupsOf(true);
    }

    /** Partner gift groups with their gifts. */
    public static synchronized List<Map<String, Object>> partnerGroups() {
        return groupsOf(false);
    }

    public static synchronized List<Map<String, Object>> giftsByType(Map<String, Object> p) {
        return giftsOfType(str(p, "giftTypeId"));
    }

    public static synchronized Object wsGetTelecomGiftDetail(String isdn, Map<String, Object> p) {
        Map<String, Object> d = new LinkedHashMap<>(findGift(p.get("giftId")));
        d.put("giftId", String.valueOf(d.get("giftId")));
        d.put("expireDate", today(30));
        d.put("quantity", 100);
        return d;
    }

    /** A partner gift with the stores where it can be used, nearest first when a location is given. */
    public static synchronized Object wsGetPartnerGiftDetail(String isdn, Map<String, Object> p) {
        Map<String, Object> d = (Map<String, Object>) wsGetTelecomGiftDetail(isdn, p);
        List<Map<String, Object>> stores = new ArrayList<>();
        for (Map<String, Object> s : UtilitiesApi.storesFrom(p, null, null)) stores.add(giftStore(d, s));
        d.put("storeListDetail", stores);
        return d;
    }

    static Map<String, Object> giftStore(Map<String, Object> gift, Map<String, Object> s) {
        return map("storeId", s.get("isdn"), "partnerName", gift.get("partnerName"), "storeName", s.get("name"), "address", s.get("addr"),
                "cityId", s.get("provinceId"), "provinceName", s.get("provinceName"), "districtId", s.get("districtId"), "districtName", s.get("districtName"),
                "latitude", s.get("latitude"), "longtitude", s.get("longitude"), "openTime", s.get("openTime"), "phoneNumber", s.get("isdn"),
                "status", "1", "distance", s.get("distance"));
    }

    /** Redeems points for a telco gift: airtime goes to the main account. */
    public static synchronized Object wsRedeemPoint(String isdn, Map<String, Object> p) {
        String number = str(p, "isdn").isEmpty() ? isdn : str(p, "isdn");
        Member m = member(number);
        Map<String, Object> gift = findGift(p.get("giftId"));
        int points = (Integer) gift.get("giftPoint");
        if (m.points < points) throw fail("You don't have enough points for " + gift.get("giftName"));
        m.points -= points;
        if ("2".equals(gift.get("transferType"))) UtilitiesApi.sub(number).mainAcc += Double.parseDouble((String) gift.get("amountGift"));
        m.telcoHistory.add(0, map("isdn", normalize(number), "giftName", gift.get("giftName"), "redeemPoint", points, "exchangDate", today(0)));
        return map("code", "0", "message", "You redeemed " + gift.get("giftName"));
    }

    /** Exchanges points for a partner gift and gives back its exchange code. */
    public static synchronized String exchangePartnerGift(String isdn, Map<String, Object> p) {
        String number = str(p, "isdn").isEmpty() ? isdn : str(p, "isdn");
        Member m = member(number);
        Map<String, Object> gift = findGift(p.get("giftId"));
        int points = (Integer) gift.get("giftPoint");
        if (m.points < points) throw fail("You don't have enough points for " + gift.get("giftName"));
        m.points -= points;
        String code = "EX" + (10000 + ++exchanges);
        Map<String, Object> store = null;
        for (Map<String, Object> s : UtilitiesApi.storesFrom(map(), str(p, "cityId"), str(p, "districtId"))) {
            store = giftStore(gift, s);
            break;
        }
        m.partnerGifts.add(0, map("exchangeCode", code, "exchangeDate", today(0), "exchangeType", "1", "expireDate", today(30), "isdn", normalize(number),
                "giftId", String.valueOf(gift.get("giftId")), "giftName", gift.get("giftName"), "giftDesciption", gift.get("description"), "image", "",
                "imageList", new ArrayList<String>(), "partnerName", gift.get("partnerName"), "price", String.valueOf(points), "score", String.valueOf(points),
                "shortDesc", gift.get("shortDescription"), "status", "1", "store", store, "cityId", str(p, "cityId"), "districtId", str(p, "districtId")));
        return code;
    }

    /** The partner gifts the member got, newest first. */
    public static synchronized Object wsGetExchangePartnerGift(String isdn, Map<String, Object> p) {
        Member m = member(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn"));
        return map("total", String.valueOf(m.partnerGifts.size()), "object", new ArrayList<>(m.partnerGifts));
    }

    public static synchronized List<Map<String, Object>> telcoHistory(String isdn, Map<String, Object> p) {
        return new ArrayList<>(member(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn")).telcoHistory);
    }

    public static synchronized List<Map<String, Object>> partnerHistory(String isdn, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : member(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn")).partnerGifts)
            out.add(map("isdn", g.get("isdn"), "giftName", g.get("giftName"), "redeemPoint", Integer.parseInt((String) g.get("score")), "exchangDate", g.get("exchangeDate")));
        return out;
    }
}
