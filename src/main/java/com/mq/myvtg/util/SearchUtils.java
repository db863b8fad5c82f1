package com.mq.myvtg.util;

import java.text.Normalizer;

/**
 * Text forms for searching.
 */
public final class SearchUtils {

    /**
     * The text without accents: "Hà Nội" gives "Ha Noi".
     */
    public static String removeAccent(String text) {
        if (text == null) {
            return "";
        }
        String s = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return s.replace('đ', 'd').replace('Đ', 'D');
    }
}
