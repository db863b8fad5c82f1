// Stand-in for the self-care backend's utilities APIs (charges, recharge, transfer, numbers, SIM, data plans, stores, contacts).
package backend.selfcare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class UtilitiesApi {

    /** What a subscriber has on this side: balances, charges, refills, locks, SIM, plans, contacts. */
    static final class Sub {
        final String isdn;
        long subId;
        double mainAcc = 150;
        double promAcc = 20;
        boolean locked;
        String simSerial = "8950900000000000001";
        String dataPackage = "DATA50";
        /** Data left in the plan (MB) and when it ends. */
        double dataLeft = 200;
        long dataExpire = System.currentTimeMillis() + 7 * DAY;
        final List<Map<String, Object>> charges = new ArrayList<>();
        final List<Map<String, Object>> refills = new ArrayList<>();
        final Map<String, String> otps = new HashMap<>();
        Map<String, Object> contacts;

        Sub(String isdn, long subId) {
            this.isdn = isdn;
            this.subId = subId;
        }
    }

    static final Map<String, Sub> subs = new HashMap<>();
    /** Scratch cards not used yet: serial to value. */
    static final Map<String, Integer> cards = new LinkedHashMap<>();
    /** Numbers for sale: isdn, price, reservedBy, soldTo. */
    static final List<Map<String, Object>> numbers = new ArrayList<>();
    /** SIM kits in stock: serial to the kit's number. */
    static final Map<String, String> kits = new HashMap<>();
    static final Map<String, Map<String, Object>> services = new LinkedHashMap<>();
    static final List<Map<String, Object>> packages = new ArrayList<>();
    static final List<Map<String, Object>> provinces = new ArrayList<>();
    static final List<Map<String, Object>> districts = new ArrayList<>();
    static final List<Map<String, Object>> stores = new ArrayList<>();
    static final Random random = new Random();
    static final long DAY = 24L * 3600 * 1000;
    static final int ISHARE_FEE = 2;
    static final int ISHARE_MAX = 100;

    static {
        reset();
    }

    private UtilitiesApi() {
    }

    static void register() {
        Server.handle("wsGetPostageInfo", UtilitiesApi::wsGetPostageInfo);
        Server.handle("wsGetPostageDetailInfo", UtilitiesApi::wsGetPostageDetailInfo);
        Server.handle("wsDoRecharge", UtilitiesApi::wsDoRecharge);
        Server.handle("wsGetRefillHistoryInfo", UtilitiesApi::wsGetRefillHistoryInfo);
        Server.handle("wsIshareFeeConfig", UtilitiesApi::wsIshareFeeConfig);
        Server.handle("wsIshare", UtilitiesApi::wsIshare);
        Server.handle("wsGetServiceInfo", UtilitiesApi::wsGetServiceInfo);
        Server.handle("wsDoLockCallGoIsdn", UtilitiesApi::wsDoLockCallGoIsdn);
        Server.handle("wsFindIsdnToBuy", UtilitiesApi::wsFindIsdnToBuy);
        Server.handle("wsRegisterBuyIsdn", UtilitiesApi::wsRegisterBuyIsdn);
        Server.handle("wsDoBuyIsdn", UtilitiesApi::wsDoBuyIsdn);
        Server.handle("wsDoChangeSIM", UtilitiesApi::wsDoChangeSIM);
        Server.handle("wsGetAllDataPackages", UtilitiesApi::wsGetAllDataPackages);
        Server.handle("wsGetServicesByGroupType", UtilitiesApi::wsGetServicesByGroupType);
        Server.handle("wsGetServicesByGroupExchange", UtilitiesApi::wsGetServicesByGroupExchange);
        Server.handle("wsGetDataPackageInfo", UtilitiesApi::wsGetDataPackageInfo);
        Server.handle("wsGetDataAccountDetail", UtilitiesApi::wsGetDataAccountDetail);
        Server.handle("wsDoBuyData", UtilitiesApi::wsDoBuyData);
        Server.handle("wsGiftDataToFriend", UtilitiesApi::wsGiftDataToFriend);
        Server.handle("wsGiftXchangeToFriend", UtilitiesApi::wsGiftXchangeToFriend);
        Server.handle("wsGetNearestStores", UtilitiesApi::wsGetNearestStores);
        Server.handle("wsFindStoreByAddr", UtilitiesApi::wsFindStoreByAddr);
        Server.handle("wsGetProvinces", UtilitiesApi::wsGetProvinces);
        Server.handle("wsGetDistricts", UtilitiesApi::wsGetDistricts);
        Server.handle("wsGetContact", UtilitiesApi::wsGetContact);
        Server.handle("wsSynContact", UtilitiesApi::wsSynContact);
    }

    /** Puts the backend back in its starting state. */
    public static synchronized void reset() {
        subs.clear();
        cards.clear();
        numbers.clear();
        kits.clear();
        services.clear();
        packages.clear();
        provinces.clear();
        districts.clear();
        stores.clear();
        for (int i = 1; i <= 5; i++) cards.put("12345678901" + i, 10 * i);
        String[] prices = {"0", "5", "10", "25", "50", "100"};
        for (int i = 0; i < 24; i++) {
            Map<String, Object> n = map("isdn", "5093" + (8100000 + i * 1111), "price", Integer.parseInt(prices[i % prices.length]));
            numbers.add(n);
        }
        for (int i = 1; i <= 3; i++) kits.put("8950900000000001" + i, "3900000" + i);
        service("BUY_ISDN", "Buy a number", "<p>Choose a new number and pay for it from your main account.</p>", 5);
        service("CHANGE_ISDN", "Change your number", "<p>Keep your SIM and move to a number you like.</p>", 10);
        service("RESTORE_ISDN", "Restore a number", "<p>Get back a number you used before.</p>", 10);
        service("CHANGE_SIM", "Change SIM", "<p>Move your number to a new SIM kit from a store.</p>", 0);
        service("BLOCK_GOING_CALL", "Lock outgoing calls", "<p>Stop outgoing calls and SMS from your number, e.g. when the phone is lost.</p>", 0);
        pkg("DATA50", "Data 50", "500 MB for 7 days", 50, 500, "(3)");
        pkg("DATA100", "Data 100", "1.2 GB for 30 days", 100, 1200, "(3)");
        pkg("DATA200", "Data 200", "3 GB for 30 days", 200, 3000, "(3)");
        pkg("XCHANGE25", "Xchange 25", "Calls and data for 3 days", 25, 300, "(4)");
        pkg("XCHANGE75", "Xchange 75", "Calls and data for 10 days", 75, 1000, "(4)");
        String[][] prov = {{"PNP", "Ouest"}, {"NOR", "Nord"}, {"SUD", "Sud"}};
        for (String[] p : prov) provinces.add(map("id", p[0], "name", p[1]));
        String[][] dist = {{"PNP1", "PNP", "Port-au-Prince"}, {"PNP2", "PNP", "Delmas"}, {"NOR1", "NOR", "Cap-Haitien"}, {"SUD1", "SUD", "Les Cayes"}};
        for (String[] d : dist) districts.add(map("id", d[0], "provinceId", d[1], "name", d[2]));
        store("Store Champ de Mars", "PNP", "PNP1", 18.5430, -72.3380, "50937000001");
        store("Store Delmas 33", "PNP", "PNP2", 18.5520, -72.3030, "50937000002");
        store("Store Petion-Ville", "PNP", "PNP2", 18.5120, -72.2860, "50937000003");
        store("Store Cap-Haitien", "NOR", "NOR1", 19.7590, -72.2000, "50937000004");
        store("Store Les Cayes", "SUD", "SUD1", 18.1930, -73.7460, "50937000005");
    }

    private static void service(String code, String name, String des, int price) {
        services.put(code, map("code", code, "name", name, "fullDes", des, "imgDesUrl", "", "price", price, "lockState", 0));
    }

    private static void pkg(String code, String name, String shortDes, int price, int volume, String group) {
        packages.add(map("code", code, "name", name, "shortDes", shortDes, "fullDes", "<p>" + shortDes + ", " + price + " HTG.</p>",
                "price", price, "volume", volume, "groupType", group, "iconUrl", "", "imgDesUrl", ""));
    }

    private static void store(String name, String provinceId, String districtId, double lat, double lng, String isdn) {
        stores.add(map("name", name, "addr", name.substring(6) + ", Haiti", "latitude", lat, "longitude", lng, "isdn", isdn,
                "openTime", "8:00 - 17:00", "provinceId", provinceId, "districtId", districtId));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** An error that the backend answers with its message for the user. */
    static RuntimeException fail(String userMessage) {
        return new IllegalArgumentException(userMessage);
    }

    static String str(Map<String, Object> p, String key) {
        Object v = p == null ? null : p.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static double num(Map<String, Object> p, String key) {
        String s = str(p, key).replace(",", "").trim();
        if (s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw fail("Not a number: " + s);
        }
    }

    /** The subscriber of a number, created on first use (a new number gets the starting balances). */
    static synchronized Sub sub(String isdn) {
        String key = normalize(isdn);
        Sub s = subs.get(key);
        if (s == null) {
            s = new Sub(key, 1000 + subs.size());
            long now = System.currentTimeMillis();
            // Usage of the last days, so that the charge history has something to show.
            for (int d = 0; d < 20; d++) {
                charge(s, 0, now - d * DAY / 2 - 3600_000L, 1 + d % 4, "5093" + (4400000 + d), 30 + d * 7);
                if (d % 3 == 0) charge(s, 1, now - d * DAY / 2 - 7200_000L, 0.5, "5093" + (4500000 + d), 0);
                if (d % 5 == 0) charge(s, 2, now - d * DAY / 2 - 9000_000L, 2.5, "VAS", 0);
            }
            s.refills.add(map("isdn", key, "subId", s.subId, "pinNumber", "", "seriNumber", "000000000001", "refill_date", now - 3 * DAY, "refillAmount", 50, "total", 50));
            subs.put(key, s);
        }
        return s;
    }

    /** Numbers are kept without the country code 509 or a leading 0, as the app shows them. */
    static String normalize(String isdn) {
        String s = isdn == null ? "" : isdn.replace(" ", "").trim();
        if (s.startsWith("+")) s = s.substring(1);
        if (s.length() > 8 && s.startsWith("509")) s = s.substring(3);
        if (s.length() > 8 && s.startsWith("0")) s = s.substring(1);
        return s;
    }

    private static void charge(Sub s, int type, long time, double value, String isdn, int duration) {
        s.charges.add(map("postType", type, "start_time", time, "value", value, "isdn", isdn, "duration", duration));
    }

    static Map<String, Object> done(String msg) {
        return map("errorCode", 0, "userMsg", msg, "message", msg);
    }

    /** Sends a new one-time code to the number and keeps it for the action (the SMS is the stand-in's log line). */
    static Map<String, Object> sendOtp(Sub s, String action) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        s.otps.put(action, otp);
        System.out.println("selfcare backend: OTP for " + action + " sent to " + s.isdn + ": " + otp);
        return done("A confirmation code was sent to " + s.isdn);
    }

    /** The code last sent to a number for an action (as the subscriber reads it in the SMS). */
    public static synchronized String sentOtp(String isdn, String action) {
        return sub(isdn).otps.get(action);
    }

    static void checkOtp(Sub s, String action, String otp) {
        String sent = s.otps.get(action);
        if (sent == null || !sent.equals(otp)) throw fail("The confirmation code is wrong");
        s.otps.remove(action);
    }

    static String otp(Map<String, Object> p) {
        String o = str(p, "OtpOutside");
        if (o.isEmpty()) o = str(p, "otpOutside");
        if (o.isEmpty()) o = str(p, "otp");
        return o;
    }

    static void pay(Sub s, double amount) {
        if (s.mainAcc < amount) throw fail("Your main account balance is not enough");
        s.mainAcc -= amount;
    }

    // ---------------------------------------------------------------- charges and recharge

    /** Sums of the charges between two dates: calls, SMS and monthly fee ("default"), or the other charges ("others"). */
    public static synchronized Object wsGetPostageInfo(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        long from = startOfDay((long) num(p, "startDate")), to = endOfDay((long) num(p, "endDate"));
        double[] fee = new double[3];
        int[] n = new int[3];
        for (Map<String, Object> c : s.charges) {
            long t = (Long) c.get("start_time");
            if (t < from || t > to) continue;
            int type = (Integer) c.get("postType");
            fee[type] += (Double) c.get("value");
            n[type]++;
        }
        if ("others".equals(str(p, "type"))) return map("otherFee", fee[2], "otherRecords", n[2]);
        return map("basic", fee[0] + fee[1], "prom", 0.0, "monthlyFee", 0.0, "callFee", fee[0], "callRecords", n[0], "smsFee", fee[1], "smsRecords", n[1]);
    }

    /** The periods asked for are whole days: from the start of the first to the end of the last. */
    static long startOfDay(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long endOfDay(long t) {
        return startOfDay(t) + DAY - 1;
    }

    /** One page of the charges of one type (0 calls, 1 SMS, 2 others) between two dates, sorted by time. */
    public static synchronized Object wsGetPostageDetailInfo(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        long from = startOfDay((long) num(p, "startDate")), to = endOfDay((long) num(p, "endDate"));
        int type = (int) num(p, "postType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.charges) {
            long t = (Long) c.get("start_time");
            if (t >= from && t <= to && (Integer) c.get("postType") == type) out.add(c);
        }
        Comparator<Map<String, Object>> byTime = Comparator.comparingLong(c -> (Long) c.get("start_time"));
        out.sort("asc".equals(str(p, "sort")) ? byTime : byTime.reversed());
        return page(out, (int) num(p, "pageNum"), (int) num(p, "pageSize"));
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, int pageNum, int pageSize) {
        if (pageSize <= 0) return all;
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    /** Tops up a number with a scratch card; each card serves once. */
    public static synchronized Object wsDoRecharge(String isdn, Map<String, Object> p) {
        String serial = str(p, "serial").replace(" ", "");
        Integer value = cards.remove(serial);
        if (value == null) throw fail("The card code is wrong or was already used");
        Sub to = sub(str(p, "desIsdn").isEmpty() ? isdn : str(p, "desIsdn"));
        to.mainAcc += value;
        to.refills.add(map("isdn", to.isdn, "subId", to.subId, "pinNumber", "", "seriNumber", serial, "refill_date", System.currentTimeMillis(),
                "refillAmount", value, "total", value));
        return done("Recharged " + value + " HTG to " + to.isdn + ". Main account: " + to.mainAcc + " HTG");
    }

    /** The recharges between two dates, newest first. */
    public static synchronized Object wsGetRefillHistoryInfo(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        long from = startOfDay((long) num(p, "startDate")), to = endOfDay((long) num(p, "endDate"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : s.refills) {
            long t = (Long) r.get("refill_date");
            if (t >= from && t <= to) out.add(r);
        }
        out.sort(Comparator.comparingLong((Map<String, Object> r) -> (Long) r.get("refill_date")).reversed());
        return out;
    }

    // ---------------------------------------------------------------- money transfer (i-share)

    public static Object wsIshareFeeConfig(String isdn, Map<String, Object> p) {
        return map("ishareMaximum", ISHARE_MAX, "ishareFee", String.valueOf(ISHARE_FEE));
    }

    /** Transfers money from the main account to another number; the first call sends a code, the second one with it transfers. */
    public static synchronized Object wsIshare(String isdn, Map<String, Object> p) {
        Sub from = sub(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn"));
        String receiver = normalize(str(p, "receiveIsdn"));
        if (!receiver.matches("[0-9]{8}")) throw fail("The receiver number is wrong");
        if (receiver.equals(from.isdn)) throw fail("You can't transfer to your own number");
        double amount = num(p, "amount");
        if (amount <= 0 || amount > ISHARE_MAX) throw fail("The amount must be between 1 and " + ISHARE_MAX + " HTG");
        String otp = otp(p);
        if (otp.isEmpty()) {
            if (from.mainAcc < amount + ISHARE_FEE) throw fail("Your main account balance is not enough");
            return sendOtp(from, "wsIshare");
        }
        checkOtp(from, "wsIshare", otp);
        pay(from, amount + ISHARE_FEE);
        sub(receiver).mainAcc += amount;
        return done("Transferred " + amount + " HTG to " + receiver);
    }

    // ---------------------------------------------------------------- services: buy / change number, SIM, lock

    public static synchronized Object wsGetServiceInfo(String isdn, Map<String, Object> p) {
        Map<String, Object> s = services.get(str(p, "serviceCode"));
        if (s == null) throw fail("Unknown service " + str(p, "serviceCode"));
        Map<String, Object> out = new LinkedHashMap<>(s);
        if ("BLOCK_GOING_CALL".equals(s.get("code"))) out.put("lockState", sub(isdn).locked ? 1 : 0);
        return out;
    }

    public static synchronized Object wsDoLockCallGoIsdn(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        if (s.locked) throw fail("Outgoing calls are already locked");
        s.locked = true;
        return wsGetServiceInfo(isdn, map("serviceCode", "BLOCK_GOING_CALL"));
    }

    /** Numbers for sale within a price range whose digits contain the pattern, a page at a time. */
    public static synchronized Object wsFindIsdnToBuy(String isdn, Map<String, Object> p) {
        double min = num(p, "minPrice"), max = num(p, "maxPrice");
        String pattern = str(p, "isdnPattern").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : numbers) {
            if (n.get("soldTo") != null) continue;
            int price = (Integer) n.get("price");
            if (price < min || (max > 0 && price > max)) continue;
            if (!((String) n.get("isdn")).contains(pattern)) continue;
            Map<String, Object> row = map("isdn", n.get("isdn"), "price", price, "isAlreadyBuy", n.get("reservedBy") != null);
            out.add(row);
        }
        return page(out, (int) num(p, "pageNum"), (int) num(p, "pageSize"));
    }

    static Map<String, Object> number(String isdn) {
        for (Map<String, Object> n : numbers) if (n.get("isdn").equals(isdn)) return n;
        throw fail("The number " + isdn + " is not for sale");
    }

    /** Reserves a number for the subscriber, to be paid at a store. */
    public static synchronized Object wsRegisterBuyIsdn(String isdn, Map<String, Object> p) {
        Map<String, Object> n = number(str(p, "isdnToBuy"));
        if (n.get("soldTo") != null || (n.get("reservedBy") != null && !n.get("reservedBy").equals(sub(isdn).isdn)))
            throw fail("The number " + n.get("isdn") + " is no longer available");
        n.put("reservedBy", sub(isdn).isdn);
        return done("The number " + n.get("isdn") + " is reserved for you");
    }

    /** Buys a number with the main account (price and service fee); the first call sends a code, the second one with it buys. */
    public static synchronized Object wsDoBuyIsdn(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        Map<String, Object> n = number(str(p, "isdnToBuy"));
        if (n.get("soldTo") != null) throw fail("The number " + n.get("isdn") + " is no longer available");
        if (n.get("reservedBy") != null && !n.get("reservedBy").equals(s.isdn)) throw fail("The number " + n.get("isdn") + " is reserved");
        int total = (Integer) n.get("price") + (Integer) services.get("BUY_ISDN").get("price");
        String otp = otp(p);
        if (otp.isEmpty()) {
            if (s.mainAcc < total) throw fail("Your main account balance is not enough");
            return sendOtp(s, "wsDoBuyIsdn");
        }
        checkOtp(s, "wsDoBuyIsdn", otp);
        pay(s, total);
        n.put("soldTo", s.isdn);
        return done("You bought the number " + n.get("isdn"));
    }

    /** Moves the number to a new SIM kit from the stock; the first call sends a code, the second one with it changes. */
    public static synchronized Object wsDoChangeSIM(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        String serial = str(p, "serialOfKit").replace(" ", "");
        if (!kits.containsKey(serial)) throw fail("No SIM kit has the serial " + serial);
        String kitIsdn = str(p, "isdnOfKit");
        if (!kitIsdn.isEmpty() && !normalize(kitIsdn).equals(kits.get(serial))) throw fail("The number does not match the SIM kit");
        String otp = otp(p);
        if (otp.isEmpty()) return sendOtp(s, "wsDoChangeSIM");
        checkOtp(s, "wsDoChangeSIM", otp);
        kits.remove(serial);
        s.simSerial = serial;
        return done("Your number now works on the SIM " + serial);
    }

    // ---------------------------------------------------------------- data plans and gifts

    static Map<String, Object> pkgRow(Sub s, Map<String, Object> k) {
        Map<String, Object> row = new LinkedHashMap<>(k);
        boolean mine = k.get("code").equals(s.dataPackage);
        row.put("state", mine ? 1 : 0);
        row.put("alreadyRegistered", mine);
        row.put("isRegistered", mine ? 1 : 0);
        return row;
    }

    static synchronized boolean isPackage(String code) {
        for (Map<String, Object> k : packages) if (k.get("code").equals(code)) return true;
        return false;
    }

    static Map<String, Object> pkgByCode(String code) {
        for (Map<String, Object> k : packages) if (k.get("code").equals(code)) return k;
        throw fail("Unknown plan " + code);
    }

    public static synchronized Object wsGetAllDataPackages(String isdn, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> k : packages) if ("(3)".equals(k.get("groupType"))) out.add(pkgRow(sub(isdn), k));
        return out;
    }

    public static synchronized Object wsGetServicesByGroupType(String isdn, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> k : packages) if (k.get("groupType").equals(str(p, "serviceGroupType"))) out.add(pkgRow(sub(isdn), k));
        return out;
    }

    public static synchronized Object wsGetServicesByGroupExchange(String isdn, Map<String, Object> p) {
        return wsGetServicesByGroupType(isdn, map("serviceGroupType", "(4)"));
    }

    public static synchronized Object wsGetDataPackageInfo(String isdn, Map<String, Object> p) {
        Map<String, Object> row = pkgRow(sub(isdn), pkgByCode(str(p, "packageCode")));
        row.put("regState", row.get("state"));
        row.put("enableAct", 1);
        return row;
    }

    /** Registers a data plan in place of the current one, paid from the main account. */
    public static synchronized Object changePackage(String isdn, String code) {
        Sub s = sub(isdn);
        Map<String, Object> k = pkgByCode(code);
        if (code.equals(s.dataPackage)) return map("errorCode", 1000, "userMsg", "You already have " + k.get("name"), "message", "");
        pay(s, (Integer) k.get("price"));
        s.dataPackage = code;
        s.dataLeft = (Integer) k.get("volume");
        return done("You now have " + k.get("name"));
    }

    /** The volumes of data that can be added to a plan, and their prices. */
    static final int[][] DATA_LEVELS = {{100, 10}, {500, 40}, {1024, 75}};

    /** The subscriber's data plan: what is left, until when, and the volumes that can be added. */
    public static synchronized Object wsGetDataAccountDetail(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        Map<String, Object> k = pkgByCode(s.dataPackage);
        List<Map<String, Object>> levels = new ArrayList<>();
        for (int[] l : DATA_LEVELS) levels.add(map("volume", l[0], "price", (double) l[1]));
        String expire = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(new java.util.Date(s.dataExpire));
        List<Map<String, Object>> pkgs = new ArrayList<>();
        pkgs.add(map("code", k.get("code"), "name", k.get("name"), "volume", String.valueOf((long) s.dataLeft), "volumeStr", (long) s.dataLeft + " MB",
                "expiredDate", expire, "expiredDateStr", expire, "pakagesToBuy", levels));
        return map("dataPackages", pkgs, "totalVolume", String.valueOf((long) s.dataLeft), "totalVolumeStr", (long) s.dataLeft + " MB");
    }

    /** Buys more data of the current plan at one of its volumes, paid from the main account. */
    public static synchronized Object wsDoBuyData(String isdn, Map<String, Object> p) {
        Sub s = sub(isdn);
        if (!str(p, "packageCode").equals(s.dataPackage)) throw fail("Buy more data of your own plan only");
        int volume = (int) num(p, "volume");
        for (int[] l : DATA_LEVELS) {
            if (l[0] == volume) {
                pay(s, l[1]);
                s.dataLeft += volume;
                return done("Added " + volume + " MB to " + pkgByCode(s.dataPackage).get("name"));
            }
        }
        throw fail("This volume can't be bought");
    }

    /** Gives a plan to another number, paid from the sender's main account. */
    public static synchronized Object giftPackage(String isdn, Map<String, Object> p, String groupType) {
        Sub from = sub(str(p, "msisdnSend").isEmpty() ? isdn : str(p, "msisdnSend"));
        String to = normalize(str(p, "msisdnRecv"));
        if (!to.matches("[0-9]{8}")) throw fail("The friend's number is wrong");
        if (to.equals(from.isdn)) throw fail("Choose a friend's number, not yours");
        Map<String, Object> k = pkgByCode(str(p, "command"));
        if (!groupType.equals(k.get("groupType"))) throw fail("This gift can't be sent this way");
        pay(from, (Integer) k.get("price"));
        sub(to).dataPackage = (String) k.get("code");
        return done(k.get("name") + " was sent to " + to);
    }

    public static Object wsGiftDataToFriend(String isdn, Map<String, Object> p) {
        return giftPackage(isdn, p, "(4)");
    }

    public static Object wsGiftXchangeToFriend(String isdn, Map<String, Object> p) {
        return giftPackage(isdn, p, "(3)");
    }

    // ---------------------------------------------------------------- stores

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static List<Map<String, Object>> storesFrom(Map<String, Object> p, String provinceId, String districtId) {
        double lat = num(p, "latitude"), lng = num(p, "longitude");
        boolean located = Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && !(lat == 0 && lng == 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : stores) {
            if (provinceId != null && !provinceId.isEmpty() && !provinceId.equals("-1") && !provinceId.equals(s.get("provinceId"))) continue;
            if (districtId != null && !districtId.isEmpty() && !districtId.equals("-1") && !districtId.equals(s.get("districtId"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.put("distance", located ? Math.round(distanceKm(lat, lng, (Double) s.get("latitude"), (Double) s.get("longitude")) * 10) / 10.0 : 0.0);
            row.put("provinceName", nameOf(provinces, (String) s.get("provinceId")));
            row.put("districtName", nameOf(districts, (String) s.get("districtId")));
            out.add(row);
        }
        if (located) out.sort(Comparator.comparingDouble(r -> (Double) r.get("distance")));
        return out;
    }

    static String nameOf(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) if (m.get("id").equals(id)) return (String) m.get("name");
        return "";
    }

    public static synchronized Object wsGetNearestStores(String isdn, Map<String, Object> p) {
        List<Map<String, Object>> out = storesFrom(p, null, null);
        return out.size() > 3 ? new ArrayList<>(out.subList(0, 3)) : out;
    }

    public static synchronized Object wsFindStoreByAddr(String isdn, Map<String, Object> p) {
        return storesFrom(p, str(p, "provinceId"), str(p, "districtId"));
    }

    public static synchronized Object wsGetProvinces(String isdn, Map<String, Object> p) {
        return new ArrayList<>(provinces);
    }

    public static synchronized Object wsGetDistricts(String isdn, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : districts) if (d.get("provinceId").equals(str(p, "provinceId"))) out.add(map("id", d.get("id"), "name", d.get("name")));
        return out;
    }

    // ---------------------------------------------------------------- contacts backup

    public static synchronized Object wsGetContact(String isdn, Map<String, Object> p) {
        Sub s = sub(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn"));
        return s.contacts; // null until the first backup
    }

    /** Keeps the contacts sent as the number's backup, with the time of the first and last backup. */
    public static synchronized Object wsSynContact(String isdn, Map<String, Object> p) {
        Sub s = sub(str(p, "isdn").isEmpty() ? isdn : str(p, "isdn"));
        Object list = p.get("listContact");
        if (!(list instanceof List)) throw fail("No contacts to back up");
        long now = System.currentTimeMillis();
        long first = s.contacts == null ? now : (Long) s.contacts.get("insertTime");
        s.contacts = map("isdn", s.isdn, "listContact", list, "insertTime", first, "updateTime", now, "os", str(p, "os"));
        return done(((List<?>) list).size() + " contacts backed up");
    }
}
