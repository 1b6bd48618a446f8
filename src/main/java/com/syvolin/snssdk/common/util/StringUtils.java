package com.syvolin.snssdk.common.util;

import java.util.Locale;

/**
 * Count labels such as "3 likes". English words get a plural "s" for any count but 1.
 */
public class StringUtils {

    public static String pluralityLikes(String count, String word) {
        return count + " " + plural(count, word);
    }

    /**
     * @param countFirst "12 Shares" when true, "Fans 12" when false
     */
    public static String pluralityWords(String count, String word, boolean countFirst) {
        String w = plural(count, word);
        return countFirst ? count + w : w + " " + count;
    }

    private static String plural(String count, String word) {
        if (word == null || "1".equals(count == null ? null : count.trim())
                || !"en".equals(Locale.getDefault().getLanguage()) || word.endsWith("s")) {
            return word;
        }
        return word + "s";
    }
}
