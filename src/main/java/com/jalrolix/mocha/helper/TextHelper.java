/*
 * Static text utilities plus a lazily created singleton for the few instance methods. The
 * singleton holds the in-memory set of saved names and the video-link checks. Accent removal
 * decomposes text to NFD and drops the combining marks. Numbers are grouped with US symbols, so
 * commas always separate thousands. Link helpers add a missing scheme before parsing, and copying
 * goes through the system clipboard.
 */
package com.jalrolix.mocha.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Text: accents, numbers and money, HTML, links and the clipboard.
 */
public class TextHelper {
    /** getInputType: digits (a number being typed), or any other text. */
    public static final int INPUT_NUMBER = 0;
    public static final int INPUT_TEXT = 1;
    /**
     * Matches the combining marks that NFD splits off accented letters, such as the tone marks of
     * "ễ".
     */
    private static final Pattern ACCENTS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    /**
     * Only digits, '+', spaces, parentheses and '-', at least one character: "+84 (9) 1-2" counts
     * as a number, while "" and "12a" do not.
     */
    private static final Pattern NUMBER_INPUT = Pattern.compile("^[+0-9 ()-]+$");
    /**
     * Matches an http(s) link whose first path segment is "video" or "mochavideo", on any host,
     * ignoring case.
     */
    private static final Pattern MOCHA_VIDEO = Pattern.compile("https?://(www\\.)?[^/\\s]*/(video|mochavideo)/[^\\s]+", Pattern.CASE_INSENSITIVE);
    /**
     * Matches an http(s) link with "kenhvideo" anywhere after the scheme, up to the next
     * whitespace.
     */
    private static final Pattern KENH_VIDEO = Pattern.compile("https?://(www\\.)?[^/\\s]*kenhvideo[^\\s]*", Pattern.CASE_INSENSITIVE);
    /**
     * Length limit used by shortenFileName, with the "..." and the kept extension counted in.
     */
    private static final int MAX_FILE_NAME = 30;
    private static TextHelper instance;
    /**
     * The set is synchronized so names can be saved from any thread. It lives only in memory and
     * starts empty on each process start.
     */
    private final Set<String> savedNames = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized TextHelper getInstance() {
        if (instance == null) instance = new TextHelper();
        return instance;
    }

    // ---- accents and names

    /** "Nguyễn Đức" -> "Nguyen Duc". */
    /** A post text as it is sent: trimmed, each run of spaces and line breaks made one space. */
    public static String formatTagContent(String text) {
        // "\\s+" covers tabs and line breaks as well: " a\n\n b " becomes "a b".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    public static String removeAccents(String text) {
        if (text == null) return "";
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // 'đ' and 'Đ' have no Unicode decomposition, so NFD leaves them as they are and they are
        // mapped to 'd' and 'D' by hand.
        return ACCENTS.matcher(decomposed).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
    }

    public String convertUnicodeToAscii(String text) {
        return removeAccents(text);
    }

    /** Text without accents, lower case and trimmed, for comparing and searching. */
    public String normalize(String text) {
        // Locale.US keeps lower-casing the same on every device, for example a Turkish locale
        // would turn 'I' into a dotless 'ı'.
        return removeAccents(text).toLowerCase(Locale.US).trim();
    }

    public static String normalizeText(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** A name with single spaces and each word capitalised. */
    public static String normalizeName(String name) {
        String text = normalizeText(name);
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            // Only the first character and each character after a space are upper-cased, and the
            // rest is kept as written: "  le  vAN " becomes "Le VAN".
            sb.append(start ? Character.toUpperCase(c) : c);
            start = c == ' ';
        }
        return sb.toString();
    }

    /** Remembers a name met in the server's data. */
    public void saveName(String name) {
        if (!TextUtils.isEmpty(name)) savedNames.add(name);
    }

    public boolean isSavedName(String name) {
        return name != null && savedNames.contains(name);
    }

    public static int getInputType(String text) {
        // The text is trimmed first, so " 0912 " counts as a number, while null or blank text
        // counts as INPUT_TEXT.
        return text != null && NUMBER_INPUT.matcher(text.trim()).matches() ? INPUT_NUMBER : INPUT_TEXT;
    }

    // ---- numbers

    private static String group(long value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // A new DecimalFormat is built on each call because DecimalFormat is not thread-safe. For
        // example, 1500000 becomes "1,500,000".
        return new DecimalFormat("#,###", symbols).format(value);
    }

    public static String formatNumber(long value) {
        return group(value);
    }

    /** "1500000" -> "1,500,000"; text that is no number as it is. */
    public static String formatMoney(String amount) {
        if (amount == null) return "";
        try {
            // Whole numbers go through long grouping. "12.5" makes parseLong fail and falls
            // through to the decimal pattern.
            return group(Long.parseLong(amount.trim()));
        } catch (NumberFormatException e) {
            try {
                // At most two decimals, with DecimalFormat's default half-even rounding:
                // "1234.567" becomes "1,234.57" and "2.50" becomes "2.5".
                return new DecimalFormat("#,###.##", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(amount.trim()));
            } catch (NumberFormatException e2) {
                // Text that neither parser reads, such as "abc", is returned untrimmed.
                return amount;
            }
        }
    }

    public static String formatAmount(String amount) {
        return formatMoney(amount);
    }

    /** Counts over 99 as "99+". */
    public static String formatCount(int count) {
        // Negative counts show as "0", and 100 and above show as "99+".
        return count > 99 ? "99+" : String.valueOf(Math.max(count, 0));
    }

    public static int parseInt(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static String formatPhoneNumber(String number) {
        return PhoneNumberHelper.getInstance().formatDisplayName(number);
    }

    // ---- display and HTML

    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        // FROM_HTML_MODE_LEGACY on API 24 and later gives the same result as the old one-argument
        // call used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    public static String escapeHtml(String text) {
        // Escapes <, >, &, and quotes, so user text can go inside HTML such as textBold without
        // creating tags.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /** Bold HTML of a text (escaped). */
    public static String textBold(String text) {
        return "<b>" + escapeHtml(text) + "</b>";
    }

    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static String toDisplayText(String text) {
        return formatText(text);
    }

    /** A file name cut in the middle to MAX_FILE_NAME characters, its extension kept. */
    public static String shortenFileName(String name) {
        // Null becomes "", and names of 30 characters or fewer stay as they are.
        if (name == null || name.length() <= MAX_FILE_NAME) return name == null ? "" : name;
        int dot = name.lastIndexOf('.');
        // An extension is kept only if it is at most 6 characters with the dot, and the dot is not
        // the first character. A 40-character "…photo.jpeg" keeps ".jpeg", so 30 - 5 - 3 = 22
        // leading characters + "..." + ".jpeg" make 30.
        String ext = dot > 0 && name.length() - dot <= 6 ? name.substring(dot) : "";
        return name.substring(0, MAX_FILE_NAME - ext.length() - 3) + "..." + ext;
    }

    public static String getDisplayFileName(String name) {
        return shortenFileName(name);
    }

    // ---- links

    /** A typed text (tags written as '@' and the number) as it is sent: trimmed, never null. */
    public static String getRawText(String textTag) {
        return textTag == null ? "" : textTag.trim();
    }

    public static String formatUrl(String url) {
        if (url == null) return "";
        url = url.trim();
        if (url.isEmpty() || url.contains("://")) return url;
        return "http://" + url;
    }

    /** The address without its query and fragment. */
    public static String trimUrl(String url) {
        if (url == null) return "";
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        // The earlier of '?' and '#' is the cut: "a/b#x?y" and "a/b?y#x" both become "a/b".
        if (q >= 0) cut = Math.min(cut, q);
        if (h >= 0) cut = Math.min(cut, h);
        return url.substring(0, cut);
    }

    /** The host of an address; "" when it has none. */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(formatUrl(url)).getHost();
        return host == null ? "" : host;
    }

    public boolean isMochaVideoUrl(String text) {
        // find() searches the whole text, so a message with a link anywhere in it matches, not
        // only a bare link.
        return text != null && MOCHA_VIDEO.matcher(text).find();
    }

    public boolean isKenhVideoUrl(String text) {
        return text != null && KENH_VIDEO.matcher(text).find();
    }

    /** The first video link in a text, or null. */
    public String getKenhVideoLink(String text) {
        if (text == null) return null;
        java.util.regex.Matcher m = KENH_VIDEO.matcher(text);
        // A kenhvideo link wins even if a mocha video link comes earlier in the text.
        if (m.find()) return m.group();
        m = MOCHA_VIDEO.matcher(text);
        return m.find() ? m.group() : null;
    }

    // ---- clipboard

    public static void copyToClipboard(Context context, String text) {
        if (context == null || text == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text". A device without a clipboard service is skipped silently.
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }
}
