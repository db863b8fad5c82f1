// Stand-in for the self-care backend's account APIs: OTPs, login, sign-up, password reset, sessions and the subscriber's own data.
package backend.selfcare;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static backend.selfcare.UtilitiesApi.fail;
import static backend.selfcare.UtilitiesApi.map;
import static backend.selfcare.UtilitiesApi.str;

public final class AccountApi {

    /** A subscriber's app account and personal data. */
    static final class Account {
        final String isdn;
        String password;
        String name;
        long birthday;
        String email = "";
        String job = "";
        String hobby = "";
        int subType = 1;
        String deviceToken = "";
        boolean testLoyalty = true;

        Account(String isdn) {
            this.isdn = isdn;
            this.name = "Subscriber " + isdn;
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    /** Session id to number, and session id to token. */
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    /** The last code sent to a number, per action (login, register, forgot). */
    static final Map<String, String> otps = new HashMap<>();
    /** The app's current version: an older one is asked to update, below MIN it must. */
    static final String LATEST_VERSION = "1.2";
    static final String MIN_VERSION = "1.0";
    private static final SecureRandom random = new SecureRandom();

    private AccountApi() {
    }

    static void register() {
        Server.handleOpen("wsGetOtp", AccountApi::wsGetOtp);
        Server.handleOpen("wsLoginOtp", AccountApi::wsLoginOtp);
        Server.handleOpen("wsLogin", AccountApi::wsLogin);
        Server.handleOpen("wsAutoLogin", AccountApi::wsAutoLogin);
        Server.handleOpen("wsRegister", AccountApi::wsRegister);
        Server.handleOpen("wsForgotPassword", AccountApi::wsForgotPassword);
        Server.handleOpen("wsDetachIP", AccountApi::wsDetachIP);
        Server.handleOpen("wsCheckForceUpdateApp", AccountApi::wsCheckForceUpdateApp);
        Server.handle("wsGetSubMainInfo", AccountApi::wsGetSubMainInfo);
        Server.handle("wsGetSubAccountInfo", AccountApi::wsGetSubAccountInfo);
        Server.handle("wsGetSubInfo", AccountApi::wsGetSubInfo);
        Server.handle("wsUpdateSubInfo", AccountApi::wsUpdateSubInfo);
        Server.handle("wsUpdateDeviceToken", AccountApi::wsUpdateDeviceToken);
    }

    /** A number of the network: 8 digits starting with 3 or 4 (after the country code is dropped). */
    static String checkIsdn(String raw) {
        String isdn = UtilitiesApi.normalize(raw);
        if (!isdn.matches("[34][0-9]{7}")) throw fail("The phone number " + raw + " is not valid");
        return isdn;
    }

    static synchronized Account account(String isdn) {
        Account a = accounts.get(isdn);
        if (a == null) {
            a = new Account(isdn);
            accounts.put(isdn, a);
        }
        return a;
    }

    /** The number of a session, or null. */
    static synchronized String sessionIsdn(String sessionId, String token) {
        if (sessionId == null) return null;
        String isdn = sessions.get(sessionId);
        return isdn != null && tokens.get(sessionId).equals(token) ? isdn : null;
    }

    /** The code last sent to a number for an action (as the subscriber reads it in the SMS). */
    public static synchronized String sentOtp(String isdn, String action) {
        return otps.get(action + ":" + UtilitiesApi.normalize(isdn));
    }

    private static synchronized Object sendOtp(String isdn, String action) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(action + ":" + isdn, otp);
        System.out.println("selfcare backend: OTP for " + action + " sent to " + isdn + ": " + otp);
        return UtilitiesApi.done("A confirmation code was sent to " + isdn);
    }

    private static synchronized void checkOtp(String isdn, String action, String otp) {
        String sent = otps.get(action + ":" + isdn);
        if (sent == null || !sent.equals(otp)) throw fail("The confirmation code is wrong");
        otps.remove(action + ":" + isdn);
    }

    private static synchronized Map<String, Object> session(String isdn) {
        Account a = account(isdn);
        String id = Long.toHexString(random.nextLong());
        String token = Long.toHexString(random.nextLong());
        sessions.put(id, isdn);
        tokens.put(id, token);
        return map("sessionId", id, "token", token, "username", isdn, "isTestLoyalty", a.testLoyalty);
    }

    static Object wsGetOtp(String isdn, Map<String, Object> p) {
        return sendOtp(checkIsdn(str(p, "username")), "login");
    }

    static Object wsLoginOtp(String isdn, Map<String, Object> p) {
        String number = checkIsdn(str(p, "username"));
        checkOtp(number, "login", str(p, "otp"));
        return session(number);
    }

    static synchronized Object wsLogin(String isdn, Map<String, Object> p) {
        String number = checkIsdn(str(p, "username"));
        Account a = accounts.get(number);
        if (a == null || a.password == null || !a.password.equals(str(p, "password")))
            throw fail("The phone number or password is wrong");
        return session(number);
    }

    /** Login of a number that the mobile network identified. */
    static Object wsAutoLogin(String isdn, Map<String, Object> p) {
        return session(checkIsdn(str(p, "username")));
    }

    /** Without an OTP: sends one for a number without an account; with it: creates the account. */
    static synchronized Object wsRegister(String isdn, Map<String, Object> p) {
        String number = checkIsdn(str(p, "username"));
        String password = str(p, "password");
        if (password.length() < 6) throw fail("The password must have at least 6 characters");
        Account a = accounts.get(number);
        if (a != null && a.password != null) throw fail("The number " + number + " already has an account");
        if (str(p, "otp").isEmpty()) return sendOtp(number, "register");
        checkOtp(number, "register", str(p, "otp"));
        account(number).password = password;
        return UtilitiesApi.done("Your account was created");
    }

    /** Without an OTP: sends one; with it: sets a new password and sends it by SMS. */
    static synchronized Object wsForgotPassword(String isdn, Map<String, Object> p) {
        String number = checkIsdn(str(p, "username"));
        Account a = accounts.get(number);
        if (a == null || a.password == null) throw fail("The number " + number + " has no account");
        if (str(p, "otp").isEmpty()) return sendOtp(number, "forgot");
        checkOtp(number, "forgot", str(p, "otp"));
        a.password = String.format("%08d", random.nextInt(100_000_000));
        System.out.println("selfcare backend: new password sent to " + number + ": " + a.password);
        return UtilitiesApi.done("A new password was sent to " + number);
    }

    /** This stand-in has no mobile network, so no address identifies a number. */
    static Object wsDetachIP(String isdn, Map<String, Object> p) {
        throw fail("The address " + str(p, "ip") + " is not a mobile network address");
    }

    static Object wsCheckForceUpdateApp(String isdn, Map<String, Object> p) {
        String v = str(p, "version");
        boolean force = compare(v, MIN_VERSION) < 0;
        boolean recommend = !force && compare(v, LATEST_VERSION) < 0;
        return map("forceUpgrade", String.valueOf(force), "recommendUpgrade", String.valueOf(recommend),
                "updateInfo", force || recommend ? "Version " + LATEST_VERSION + " is out." : "");
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    static synchronized Object wsGetSubMainInfo(String isdn, Map<String, Object> p) {
        Account a = account(isdn);
        return map("name", a.name, "avatar_url", "", "subId", UtilitiesApi.sub(isdn).subId, "subType", a.subType);
    }

    static synchronized Object wsGetSubAccountInfo(String isdn, Map<String, Object> p) {
        UtilitiesApi.Sub s = UtilitiesApi.sub(isdn);
        Account a = account(isdn);
        Map<String, Object> pkg = UtilitiesApi.pkgByCode(s.dataPackage);
        return map("name", a.subType == 1 ? "Prepaid" : "Postpaid", "dataPkgName", pkg == null ? "" : pkg.get("name"),
                "mainAcc", s.mainAcc, "proAcc", s.promAcc, "prePost", 0.0, "debPost", 0.0,
                "dataVolume", pkg == null ? 0 : pkg.get("volume"));
    }

    static synchronized Object wsGetSubInfo(String isdn, Map<String, Object> p) {
        Account a = account(isdn);
        return map("name", a.name, "birthday", a.birthday, "email", a.email, "job", a.job, "hobby", a.hobby);
    }

    static synchronized Object wsUpdateSubInfo(String isdn, Map<String, Object> p) {
        Account a = account(isdn);
        if (p.containsKey("name")) a.name = str(p, "name");
        if (p.containsKey("email")) a.email = str(p, "email");
        if (p.containsKey("job")) a.job = str(p, "job");
        if (p.containsKey("hobby")) a.hobby = str(p, "hobby");
        if (p.containsKey("jobId")) a.job = name(SelfcareApi.CAREERS, str(p, "jobId"));
        if (p.containsKey("hobbyId")) a.hobby = name(SelfcareApi.HOBBIES, str(p, "hobbyId"));
        if (p.containsKey("birthday")) a.birthday = (long) UtilitiesApi.num(p, "birthday");
        return UtilitiesApi.done("Your details were saved");
    }

    private static String name(String[][] rows, String id) {
        for (String[] r : rows) if (r[0].equals(id)) return r[1];
        throw fail("Unknown choice " + id);
    }

    static synchronized Object wsUpdateDeviceToken(String isdn, Map<String, Object> p) {
        account(isdn).deviceToken = str(p, "token");
        return UtilitiesApi.done("");
    }
}
