// Stand-in for the messenger's self-care backend (account, balances, banners), answering on the loopback server.
package backend.messenger;

import com.google.gson.Gson;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The /ReengBackendBiz/selfcare/accounts/ calls: each carries msisdn, timestamp and security =
 * SecurityHelper.encrypt(msisdn + [call fields] + token + timestamp, token). Replies are plain
 * JSON {"errorCode","status","data"}; a wrong security gives status 401. A subscriber starts as a
 * prepaid line without a data package and with empty balances, which the stand-in keeps.
 * <ul>
 * <li>wsGetSubMainInfo: {name, avatarUrl, subType} (1 = prepaid)</li>
 * <li>wsGetSubAccountInfo: {name (the line type), dataPkgName, mainAcc, proAcc, dataVolume}</li>
 * <li>wsGetBanner: the banners [{imageUrl, deepLink, href}]; the stand-in has no banner art, so
 * the list is empty and the home hides its banner strip</li>
 * <li>wsGetServices: the service groups [{groupCode, groupName, services: [package]}];
 * wsGetServicesByGroup (serviceGroupId): one group's services; wsGetServiceDetail (serviceCode) and
 * wsGetDataPackageInfo (packageCode): one package {code, name, shortDes, fullDes, iconUrl,
 * imgDesUrl}, errorCode "1" for an unknown code</li>
 * <li>wsGetCurrentUsedServices: the packages the line has registered; wsDoActionService
 * (serviceCode, actionType 0 register, 1 cancel) changes them: errorCode "1" for an unknown code,
 * registering one already held or cancelling one not held, or a price above the main balance);
 * a registration takes its price from the main balance and is kept as a charge (category 2, other);
 * a data package becomes the line's dataPkgName (its code) until cancelled;
 * wsGetServicesByGroupExchange: the data packages that the line can change to</li>
 * <li>wsGetCaptcha: a captcha for the next top-up {captchaId, imageUrl (a PNG data URL of its
 * text)}; wsTopUp (serial, desIsdn, captcha, captchaId): a scratch card that the stand-in sold
 * ({@link #sellCard}) adds its value to the receiver's main balance, once; a wrong captcha or an
 * unknown or used card gives errorCode "1"; the reply's message says which</li>
 * <li>/upoint/givingOtp (receiver, amount, note): a gift of points; the OTP goes to the giver by
 * SMS: {code 200, ssId}; {code 403} for more points than held, {code 404} after 5 codes not used,
 * {code 400} for no receiver or amount; /upoint/givingConfirm (ssId, otp): moves the points, {code
 * 200, currentUpoint, transDate}, {code 400} for a wrong code or session; /upoint/getUPointInfo:
 * the points held {currentUpoint}. A line's points come from the loyalty programme ({@link #award})</li>
 * <li>wsGetDataVolumeLevelToBuy (packageCode): the volumes the line's data package can add
 * [{price, volume}], errorCode "1" when the line does not hold that package; wsDoBuyData
 * (packageCode, price, volume): one of them, paid from the main balance and kept as a data charge
 * (category 3); errorCode "1" for another level or too small a balance</li>
 * <li>wsIshareGenOtp (receiveIsdn, amount): a transfer of main balance to another number, its
 * code texted to the sender: {transactionId}; errorCode "1" with a message for no number, an
 * amount that is not positive or above the main balance; wsIshareConfirm (transactionId, otp):
 * moves the amount, errorCode "1" for a wrong code</li>
 * <li>wsGetProvinces: the provinces with showrooms as rows [{id, name, value}]; wsFindStoreByAddr
 * (provinceId): that province's showrooms as rows [{name, value (the address)}]</li>
 * <li>wsGetAccountsDetail: the balances as rows [{name, value}]; wsGetPostageDetailInfo
 * (startDate, endDate in epoch millis, postType: call 0, sms 1, other 2, data 3): the line's charges
 * of that period and category as rows [{name, value}], newest first</li>
 * <li>wsGetInfoAirTime (typebalance: 1 credit offers, 2 credit promotions, 0 data offers): the
 * offers [{name, description, actionType}]; wsDoActionServiceAirTimeCredit / ...Data (actionType):
 * lends the offer's credit (to the main balance) or data (to the data volume), errorCode "200";
 * the result is texted either way; an unknown offer or a loan not yet paid back is refused
 * (errorCode "1"). A top-up pays the loan (with its fee) back first</li>
 * </ul>
 */
public final class SelfCareBackend {
    private static final Gson GSON = new Gson();
    private static final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();

    private SelfCareBackend() {
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user != null ? user.get("token") : null;
        String signed = token == null ? "" : SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.startsWith(msisdn) || !signed.endsWith(token + p.get("timestamp"))) {
            return reply("401", 401, null);
        }
        Map<String, Object> account = accounts.computeIfAbsent(msisdn, k -> newAccount());
        if (path.endsWith("/wsGetSubMainInfo")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", user.getOrDefault("name", ""));
            data.put("avatarUrl", user.getOrDefault("avatarUrl", ""));
            data.put("subType", account.get("subType"));
            return reply("0", 200, data);
        }
        if (path.endsWith("/wsGetSubAccountInfo")) {
            Map<String, Object> data = new LinkedHashMap<>(account);
            data.remove("subType");
            data.keySet().retainAll(java.util.Arrays.asList("name", "dataPkgName", "mainAcc", "proAcc", "dataVolume"));
            return reply("0", 200, data);
        }
        @SuppressWarnings("unchecked")
        java.util.Set<String> registered = (java.util.Set<String>) account.get("registered");
        if (path.endsWith("/wsGetServices")) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (String[] g : GROUPS) groups.add(group(g[0], g[1]));
            return reply("0", 200, groups);
        }
        if (path.endsWith("/wsGetServicesByGroupExchange")) {
            return reply("0", 200, group("DATA", "").get("services"));
        }
        if (path.endsWith("/wsGetServicesByGroup")) {
            return reply("0", 200, group(p.get("serviceGroupId"), "").get("services"));
        }
        if (path.endsWith("/wsGetServiceDetail") || path.endsWith("/wsGetDataPackageInfo")) {
            String code = p.containsKey("serviceCode") ? p.get("serviceCode") : p.get("packageCode");
            Map<String, Object> pkg = pkg(code);
            return pkg == null ? reply("1", 200, null) : reply("0", 200, pkg);
        }
        if (path.endsWith("/wsGetCurrentUsedServices")) {
            List<Map<String, Object>> used = new ArrayList<>();
            synchronized (registered) {
                for (String code : registered) used.add(pkg(code));
            }
            return reply("0", 200, used);
        }
        if (path.endsWith("/wsDoActionService")) {
            String code = p.getOrDefault("serviceCode", "");
            Map<String, Object> pkg = pkg(code);
            if (pkg == null) return reply("1", 200, null);
            boolean data = code.equals(PACKAGES[2][1]) || code.equals(PACKAGES[3][1]);
            if ("1".equals(p.get("actionType"))) {
                if (!registered.remove(code)) return reply("1", 200, null);
                if (data) account.put("dataPkgName", "");
                return reply("0", 200, null);
            }
            synchronized (account) {
                double price = (Double) pkg.get("price");
                if (registered.contains(code) || price > (Double) account.get("mainAcc")) return reply("1", 200, null);
                registered.add(code);
                account.put("mainAcc", (Double) account.get("mainAcc") - price);
                if (data) account.put("dataPkgName", code);
                charge(account, 2, "Register " + pkg.get("name"), price);
            }
            return reply("0", 200, null);
        }
        if (path.endsWith("/upoint/getUPointInfo")) {
            return reply("0", 200, Map.of("currentUpoint", String.valueOf(points(account))));
        }
        if (path.endsWith("/upoint/givingOtp")) {
            long amount = parseLong(p.get("amount"));
            String receiver = p.getOrDefault("receiver", "").trim();
            if (amount <= 0 || receiver.isEmpty()) return upoint("wrong request", 400);
            if (amount > points(account)) return upoint("not enough points", 403);
            @SuppressWarnings("unchecked")
            Map<String, String[]> pending = (Map<String, String[]>) account.get("givings");
            if (pending.size() >= 5) return upoint("too many codes", 404);
            String ssId = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            pending.put(ssId, new String[]{otp, receiver, String.valueOf(amount)});
            Server.text(msisdn, "Your points code is: " + otp);
            return GSON.toJson(Map.of("code", 200, "ssId", ssId));
        }
        if (path.endsWith("/upoint/givingConfirm")) {
            @SuppressWarnings("unchecked")
            Map<String, String[]> pending = (Map<String, String[]>) account.get("givings");
            String[] giving = pending.get(p.getOrDefault("ssId", ""));
            if (giving == null || !giving[0].equals(p.get("otp"))) return upoint("wrong request", 400);
            pending.remove(p.get("ssId"));
            long amount = Long.parseLong(giving[2]);
            Map<String, Object> receiver = accounts.computeIfAbsent(giving[1], k -> newAccount());
            synchronized (SelfCareBackend.class) {
                if (amount > points(account)) return upoint("not enough points", 403);
                account.put("upoint", points(account) - amount);
                receiver.put("upoint", points(receiver) + amount);
            }
            return GSON.toJson(Map.of("code", 200, "currentUpoint", String.valueOf(points(account)),
                    "transDate", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.US).format(new java.util.Date())));
        }
        if (path.endsWith("/wsGetDataVolumeLevelToBuy") || path.endsWith("/wsDoBuyData")) {
            String code = p.getOrDefault("packageCode", "");
            if (code.isEmpty() || !code.equals(account.get("dataPkgName"))) return reply("1", 200, null);
            if (path.endsWith("/wsGetDataVolumeLevelToBuy")) {
                List<Map<String, Object>> levels = new ArrayList<>();
                for (long[] l : DATA_PLUS) levels.add(Map.of("price", l[0], "volume", l[1], "selected", false));
                return reply("0", 200, levels);
            }
            long price = parseLong(p.get("price")), volume = parseLong(p.get("volume"));
            synchronized (account) {
                boolean offered = false;
                for (long[] l : DATA_PLUS) offered |= l[0] == price && l[1] == volume;
                if (!offered || price > (Double) account.get("mainAcc")) return reply("1", 200, null);
                account.put("mainAcc", (Double) account.get("mainAcc") - price);
                account.put("dataVolume", (Double) account.get("dataVolume") + volume);
                charge(account, 3, "Data plus " + volume + " MB", price);
            }
            return reply("0", 200, null);
        }
        if (path.endsWith("/wsIshareGenOtp")) {
            String receiver = p.getOrDefault("receiveIsdn", "").trim();
            long amount = parseLong(p.get("amount"));
            if (receiver.isEmpty() || amount <= 0) return reply("1", 200, null, "Enter a number and an amount");
            if (amount > (Double) account.get("mainAcc")) return reply("1", 200, null, "Your main balance is too small");
            String id = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            transfers.put(id, new String[]{msisdn, receiver, String.valueOf(amount), otp});
            Server.text(msisdn, "Your iShare code is: " + otp);
            return reply("0", 200, Map.of("transactionId", id));
        }
        if (path.endsWith("/wsIshareConfirm")) {
            String[] t = transfers.get(p.getOrDefault("transactionId", ""));
            if (t == null || !t[0].equals(msisdn) || !t[3].equals(p.get("otp"))) return reply("1", 200, null, "The code is wrong");
            transfers.remove(p.get("transactionId"));
            double amount = Double.parseDouble(t[2]);
            Map<String, Object> receiver = accounts.computeIfAbsent(t[1], k -> newAccount());
            synchronized (SelfCareBackend.class) {
                if (amount > (Double) account.get("mainAcc")) return reply("1", 200, null, "Your main balance is too small");
                account.put("mainAcc", (Double) account.get("mainAcc") - amount);
                receiver.put("mainAcc", (Double) receiver.get("mainAcc") + amount);
            }
            charge(account, 2, "iShare to " + t[1], amount);
            return reply("0", 200, null);
        }
        if (path.endsWith("/wsGetInfoAirTime")) {
            List<Map<String, Object>> offers = new ArrayList<>();
            for (long[] o : AIRTIME) {
                if (String.valueOf(o[0]).equals(p.get("typebalance"))) {
                    Map<String, Object> offer = new LinkedHashMap<>();
                    offer.put("name", o[0] == 0 ? "Borrow " + o[2] + " MB" : "Borrow " + o[2] + " HTG");
                    offer.put("description", "Paid back from your next top-up: " + (o[0] == 0 ? o[3] : o[2] + o[3]) + " HTG");
                    offer.put("actionType", o[1]);
                    offers.add(offer);
                }
            }
            return reply("0", 200, offers);
        }
        if (path.endsWith("/wsDoActionServiceAirTimeCredit") || path.endsWith("/wsDoActionServiceAirTimeData")) {
            boolean data = path.endsWith("Data");
            long[] offer = null;
            for (long[] o : AIRTIME) if ((o[0] == 0) == data && String.valueOf(o[1]).equals(p.get("actionType"))) offer = o;
            synchronized (account) {
                String refused = offer == null ? "This offer does not exist"
                        : (Double) account.get("airtimeDebt") > 0 ? "You still owe " + account.get("airtimeDebt") + " HTG from your last loan" : null;
                if (refused != null) {
                    Server.text(msisdn, refused);
                    return reply("1", 200, null, refused);
                }
                double owed = data ? offer[3] : offer[2] + offer[3];
                account.put(data ? "dataVolume" : "mainAcc", (Double) account.get(data ? "dataVolume" : "mainAcc") + offer[2]);
                account.put("airtimeDebt", owed);
                Server.text(msisdn, "You borrowed " + offer[2] + (data ? " MB" : " HTG") + "; " + owed + " HTG will be taken from your next top-up");
            }
            return reply("200", 200, null);
        }
        if (path.endsWith("/wsGetProvinces")) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] province : PROVINCES) {
                Map<String, String> row = row(province[1], "");
                row.put("id", province[0]);
                rows.add(row);
            }
            return reply("0", 200, rows);
        }
        if (path.endsWith("/wsFindStoreByAddr")) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] store : STORES) if (store[0].equals(p.get("provinceId"))) rows.add(row(store[1], store[2]));
            return reply("0", 200, rows);
        }
        if (path.endsWith("/wsGetCaptcha")) {
            String text = String.valueOf(1000 + RANDOM.nextInt(9000));
            String id = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
            captchas.put(id, text);
            lastCaptcha.put(msisdn, text);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("captchaId", id);
            data.put("imageUrl", captchaImage(text));
            return reply("0", 200, data);
        }
        if (path.endsWith("/wsTopUp")) {
            String expected = captchas.remove(p.getOrDefault("captchaId", ""));
            if (expected == null || !expected.equals(p.get("captcha"))) return reply("1", 200, null, "The captcha is wrong");
            Double value = cards.remove(p.getOrDefault("serial", ""));
            if (value == null) return reply("1", 200, null, "The card code is wrong or already used");
            Map<String, Object> receiver = accounts.computeIfAbsent(p.getOrDefault("desIsdn", msisdn), k -> newAccount());
            synchronized (receiver) {
                double repaid = Math.min(value, (Double) receiver.get("airtimeDebt"));
                receiver.put("airtimeDebt", (Double) receiver.get("airtimeDebt") - repaid);
                receiver.put("mainAcc", (Double) receiver.get("mainAcc") + value - repaid);
            }
            return reply("0", 200, null, "Your balance was topped up by " + value + " HTG");
        }
        if (path.endsWith("/wsGetAccountsDetail")) {
            List<Map<String, String>> rows = new ArrayList<>();
            rows.add(row("Main account", account.get("mainAcc") + " HTG"));
            rows.add(row("Promotion account", account.get("proAcc") + " HTG"));
            rows.add(row("Data", account.get("dataVolume") + " MB"));
            return reply("0", 200, rows);
        }
        if (path.endsWith("/wsGetPostageDetailInfo")) {
            long from = Long.parseLong(p.getOrDefault("startDate", "0")), to = Long.parseLong(p.getOrDefault("endDate", "0"));
            List<Map<String, String>> rows = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<Object[]> charges = (List<Object[]>) account.get("charges");
            synchronized (charges) {
                for (int i = charges.size() - 1; i >= 0; i--) {
                    Object[] c = charges.get(i);
                    long time = (Long) c[0];
                    if (time >= from && time <= to && String.valueOf(c[1]).equals(p.get("postType"))) {
                        rows.add(row((String) c[2], new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm", java.util.Locale.US)
                                .format(new java.util.Date(time)) + "  " + c[3] + " HTG"));
                    }
                }
            }
            return reply("0", 200, rows);
        }
        if (path.endsWith("/wsGetBanner")) {
            return reply("0", 200, new ArrayList<Map<String, String>>());
        }
        return reply("404", 404, null);
    }

    /** The service catalogue: groups {code, name}, then packages {group, code, name, short description, price}. */
    private static final String[][] GROUPS = {{"VAS", "Value added services"}, {"DATA", "Data packages"}};
    private static final String[][] PACKAGES = {
            {"VAS", "RBT", "Ring back tone", "Callers hear your song", "0"},
            {"VAS", "NEWS", "Daily news", "The day's news by SMS", "10"},
            {"DATA", "D1", "Data 1GB", "1GB for 7 days", "50"},
            {"DATA", "D5", "Data 5GB", "5GB for 30 days", "200"}};

    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Map<String, String> lastCaptcha = new ConcurrentHashMap<>();
    private static final Map<String, Double> cards = new ConcurrentHashMap<>();
    /** iShare transfers waiting for their code: {sender, receiver, amount, code}. */
    private static final Map<String, String[]> transfers = new ConcurrentHashMap<>();

    /** A scratch card of that value, as a shop sells it: its code tops a line up once. */
    public static String sellCard(double value) {
        String code = String.valueOf(100000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000L);
        cards.put(code, value);
        return code;
    }

    /** Points the loyalty programme gives the line. */
    public static void award(String msisdn, long upoint) {
        Map<String, Object> account = accounts.computeIfAbsent(msisdn, k -> newAccount());
        synchronized (SelfCareBackend.class) {
            account.put("upoint", points(account) + upoint);
        }
    }

    /** The line's points. */
    static long points(String msisdn) {
        return points(accounts.computeIfAbsent(msisdn, k -> newAccount()));
    }

    /** Takes points from the line (a loyalty gift); false, and nothing taken, when it holds fewer. */
    static boolean spend(String msisdn, long upoint) {
        Map<String, Object> account = accounts.computeIfAbsent(msisdn, k -> newAccount());
        synchronized (SelfCareBackend.class) {
            if (upoint > points(account)) return false;
            account.put("upoint", points(account) - upoint);
            return true;
        }
    }

    /** A points reply: its description first (the server answers HTTP 401 to a body that starts with an error code). */
    private static String upoint(String desc, int code) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("desc", desc);
        body.put("code", code);
        return GSON.toJson(body);
    }

    private static long points(Map<String, Object> account) {
        return (Long) account.get("upoint");
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text of the last captcha the line was shown (what the user reads off its image). */
    public static String lastCaptcha(String msisdn) {
        return lastCaptcha.get(msisdn);
    }

    /** The captcha's text drawn as a PNG, handed out as a data URL. */
    private static String captchaImage(String text) {
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 28));
        g.drawString(text, 24, 34);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Keeps a charge of the line: when, its category (call 0, sms 1, other 2, data 3), what, how much. */
    static void charge(Map<String, Object> account, int postType, String content, double amount) {
        @SuppressWarnings("unchecked")
        List<Object[]> charges = (List<Object[]>) account.get("charges");
        charges.add(new Object[]{System.currentTimeMillis(), postType, content, amount});
    }

    private static Map<String, String> row(String name, String value) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("value", value);
        return row;
    }

    /** The provinces {id, name} and their showrooms {province id, name, address}. */
    private static final String[][] PROVINCES = {{"1", "Ouest"}, {"2", "Nord"}};
    private static final String[][] STORES = {
            {"1", "Port-au-Prince showroom", "12 Rue Capois, Port-au-Prince"},
            {"1", "Pétion-Ville showroom", "5 Rue Grégoire, Pétion-Ville"},
            {"2", "Cap-Haïtien showroom", "Rue 24, Cap-Haïtien"}};

    /** The airtime loans: {kind (1 credit, 2 credit promotion, 0 data), actionType, amount in HTG or MB, fee in HTG (for data: what it costs)}. */
    private static final long[][] AIRTIME = {{1, 1, 10, 1}, {1, 2, 25, 2}, {2, 3, 50, 0}, {0, 4, 100, 10}, {0, 5, 500, 40}};

    /** The volumes a data package can add: {price in HTG, volume in MB}. */
    private static final long[][] DATA_PLUS = {{10, 100}, {30, 500}};

    private static Map<String, Object> group(String code, String name) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("groupCode", code);
        g.put("groupName", name);
        List<Map<String, Object>> services = new ArrayList<>();
        for (String[] p : PACKAGES) if (p[0].equals(code)) services.add(pkg(p[1]));
        g.put("services", services);
        return g;
    }

    private static Map<String, Object> pkg(String code) {
        for (String[] p : PACKAGES) {
            if (p[1].equals(code)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", p[1]);
                m.put("name", p[2]);
                m.put("shortDes", p[3]);
                m.put("fullDes", "<p>" + p[3] + "</p>");
                m.put("iconUrl", "");
                m.put("imgDesUrl", "");
                m.put("price", Double.parseDouble(p[4]));
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> newAccount() {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("subType", 1);
        account.put("name", "Prepaid");
        account.put("dataPkgName", "");
        account.put("mainAcc", 0.0);
        account.put("proAcc", 0.0);
        account.put("dataVolume", 0.0);
        account.put("airtimeDebt", 0.0);
        account.put("upoint", 0L);
        account.put("givings", new ConcurrentHashMap<String, String[]>());
        account.put("charges", java.util.Collections.synchronizedList(new ArrayList<Object[]>()));
        account.put("registered", java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
        return account;
    }

    private static String reply(String errorCode, int status, Object data) {
        return reply(errorCode, status, data, null);
    }

    private static String reply(String errorCode, int status, Object data, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errorCode", errorCode);
        if (message != null) body.put("message", message);
        body.put("status", status);
        if (data != null) body.put("data", data);
        return GSON.toJson(body);
    }
}
