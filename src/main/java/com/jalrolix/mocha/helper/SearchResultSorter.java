/*
 * Cleans search text and orders SearchQuery results by how closely their name matches a keyword.
 * sortByRelevance lowercases the keyword and each title, normalizes both through convertText, and
 * puts each item in the first of six tiers it fits: exact title, title containing the keyword,
 * exact normalized title, normalized title containing it, normalized search info containing it,
 * and the rest. The first five tiers are deduplicated by key and sorted by listen count, highest
 * first, then joined back into the caller's list in tier order. convertQuery is a separate public
 * cleaner for raw query strings.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import c.f.b.log.Logger;

import com.jalrolix.mocha.database.model.SearchQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultSorter {
    private static final String TAG = "u0";
    /**
     * Null or empty input becomes an empty string. Otherwise every character in the symbol class
     * becomes a space, runs of whitespace collapse to one space and the ends are trimmed; for
     * example, "rock & roll!" becomes "rock roll".
     */
    public static String convertQuery (String keywords) {
        Logger.info(TAG, "convertQuery input: " + keywords);
        if (TextUtils.isEmpty(keywords)) {
            keywords = "";
        } else {
            keywords = keywords.replaceAll(
                    "[`||^|{|}|\\\\|\\/|~|!|@|#|$|%|&|*|(|)|\\-|_|=|+|\\[|\\]|;|:|'|\"|,|<|.|>|?]",
                    " ");// regex xoa dau"@"
            keywords = keywords.replaceAll("\\s{2,}", " ");// regex 2 khoang
            // trang -> 1 khoang
            // trang
            keywords = keywords.trim();
        }
        Logger.verbose(TAG, "convertQuery output: " + keywords);
        return keywords;
    }

    /**
     * Used on both the keyword and the titles so they compare in the same form. Text is converted
     * to ASCII by TextHelper, the pattern's characters become spaces, repeated whitespace is
     * collapsed only when a replacement happened, and the result is trimmed; for example, "a-b"
     * gives "a b".
     */
    private static String convertText(String txtQuery) {
        Logger.info(TAG, "convertText input: " + txtQuery);
        if (TextUtils.isEmpty(txtQuery)) {
            txtQuery = "";
        } else {
            TextHelper _TextHelper = TextHelper.getInstance();
            txtQuery = _TextHelper.convertUnicodeToAscii(txtQuery);
            try {
                Pattern pattern = Pattern.compile("[-|+|:|.|_|+|;|'|$|@||/]");
                Matcher matcher = pattern.matcher(txtQuery);
                boolean b = matcher.find();
                if (b) {
                    txtQuery = matcher.replaceAll(" ");
                    txtQuery = txtQuery.replaceAll("\\s{2,}", " ");
                }
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
            }
        }
        Logger.verbose(TAG, "convertText output: " + txtQuery);
        return txtQuery.trim();
    }

    /**
     * Groups items by getKeyCoincide. A group with more than one item keeps only the entries whose
     * getIsSinger() is 1, or all of them if none is; for example, a key shared by a song and a
     * singer keeps just the singer. The same list object is cleared, refilled and returned, and
     * its new order follows HashMap iteration until it is sorted.
     */
    private static ArrayList<SearchQuery> deduplicateByKey(ArrayList<SearchQuery> lists) {
        if (lists == null) {
            return new ArrayList<>();
        }

        int size = lists.size();
        try {
            Map<String, ArrayList<SearchQuery>> map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                SearchQuery query = lists.get(i);
                if (!map.containsKey(query.getKeyCoincide())) {
                    ArrayList<SearchQuery> temp = new ArrayList<>();
                    temp.add(query);
                    map.put(query.getKeyCoincide(), temp);
                } else {
                    map.get(query.getKeyCoincide()).add(query);
                }
            }
            lists.clear();
            for (String key : map.keySet()) {
                ArrayList<SearchQuery> list = map.get(key);
                if (list.size() > 1) { // trường hợp có nhiều hơn 1 entry
                    boolean flag = false;
                    int sizeL = list.size();
                    for (int i = 0; i < sizeL; i++) {
                        if (list.get(i).getIsSinger() == 1) {
                            lists.add(list.get(i));
                            flag = true;
                        }
                    }
                    if (!flag) {  // trường hợp nhiều hơn 1 entry, ko có entry là kiểu ca sỹ
                        lists.addAll(list);
                    }
                } else { // trường hợp chỉ có 1 entry
                    lists.addAll(list);
                }
            }
        } catch (Exception e) {
            // If an exception escapes partway, it is logged and the list is returned holding only
            // what had been refilled by then.
            Logger.error(TAG, "Exception", e);
        }
        return lists;
    }

    private static Comparator<SearchQuery> listenNoComparator = new Comparator<SearchQuery>() {
        //giam dan
        @Override
        public int compare(SearchQuery o1, SearchQuery o2) {
            return (int) (o2.getListenNo() - o1.getListenNo());
        }
    };

    /**
     * A null list gives a new empty list. Otherwise the given list is cleared, refilled in tier
     * order and returned, and null items are dropped. The keyword, and each item's full name and
     * search info, must be non-null because all of them are lowercased.
     */
    public static ArrayList<SearchQuery> sortByRelevance(String keyword,
                                                         ArrayList<SearchQuery> lists) {
        if (lists != null) {
            ArrayList<SearchQuery> titleMatchesLists = new ArrayList<>();
            ArrayList<SearchQuery> titleContains = new ArrayList<>();
            ArrayList<SearchQuery> reTitleMatchesLists = new ArrayList<>();
            ArrayList<SearchQuery> cosSimilarLists = new ArrayList<>();
            ArrayList<SearchQuery> similarLists = new ArrayList<>();
            ArrayList<SearchQuery> fulltextLists = new ArrayList<>();

            keyword = keyword.toLowerCase(Locale.US);
            String reKeyword = keyword;
            reKeyword = convertText(reKeyword);
            // normalizer keyword khong dau,khong cham khong cau trac de check
            // tieu de khop chinh xac
            int size = lists.size();
            for (int i = 0; i < size; i++) {
                SearchQuery item = lists.get(i);
                if (item != null) {
                    String title = item.getFullName().toLowerCase(
                            Locale.US);
                    String reTitle = title;
                    // normalizer khong dau,khong cham,khong cau
                    // truc de tim kiem
                    String reTitleTemp = convertText(reTitle);

                    String rexClearQuery = convertText(item.getSearchInfo()
                            .toLowerCase(
                                    Locale.US));
                    // so sanh chinh xac co dau,khong dau
                    if (title.equalsIgnoreCase(keyword)) {
                        titleMatchesLists.add(item);
                        // tra ve chuoi thong thuong khong dau
                    } else if (title.contains(keyword)) {
                        titleContains.add(item);
                    } else if (reTitleTemp.equalsIgnoreCase(reKeyword)) {
                        // so sanh chinh xac khong co dau, khong cham, khong
                        // cau truc
                        reTitleMatchesLists.add(item);
                        // tra ve chuoi khong dau, khong cham
                    } else if (reTitleTemp.contains(reKeyword)) {
                        cosSimilarLists.add(item);
                    } else if (rexClearQuery.contains(reKeyword)) {
                        similarLists.add(item);
                        // fulltext
                    } else {
                        fulltextLists.add(item);
                    }
                }
            }
            // Every item is held in a tier list by now, so the input list can be emptied and
            // reused as the output.
            lists.clear();
            // deduplicateByKey returns the tier list it was given, so each sort reorders that tier
            // in place before it is appended.
            Collections.sort(deduplicateByKey(titleMatchesLists), listenNoComparator);
            Collections.sort(deduplicateByKey(titleContains), listenNoComparator);
            Collections.sort(deduplicateByKey(reTitleMatchesLists), listenNoComparator);
            Collections.sort(deduplicateByKey(cosSimilarLists), listenNoComparator);
            Collections.sort(deduplicateByKey(similarLists), listenNoComparator);

            lists.addAll(titleMatchesLists);
            lists.addAll(titleContains);
            lists.addAll(reTitleMatchesLists);
            lists.addAll(cosSimilarLists);
            lists.addAll(similarLists);
            // Items that matched no tier are appended last in input order, neither deduplicated
            // nor sorted.
            lists.addAll(fulltextLists);
            return lists;
        }
        return new ArrayList<>();
    }
}
