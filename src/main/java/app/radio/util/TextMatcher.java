package app.radio.util;

import java.util.Locale;

/**
 * It offers intuitive matching for text comparisons,
 * handling scenarios of a single string or multiple strings both with spaces,
 * and also accounting for strings with dots and without spaces.
 */
public abstract class TextMatcher {
    /**
     * Only text is lowercased and trimmed; keyword is used as given, so it must already be
     * lowercase. Dots in text are ignored, so "99.1 f.m" matches both "fm" and "991".
     */
    public static boolean matches(String text, String keyword) {
        text = text.toLowerCase(Locale.US).trim();

        boolean tgSpc = text.contains(" ");
        boolean kwSpc = keyword.contains(" ");
        boolean tgDot = text.contains(".");

        if (!kwSpc && !tgSpc) {
            return text.contains(keyword) || (tgDot && text.replace(".", "").contains(keyword));
        }

        if (tgSpc && !kwSpc) {
            for (String word : text.split(" ")) {
                if (word.contains(keyword) || word.replace(".", "").contains(keyword)) {
                    return true;
                }
            }
            return false;
        }

        String tgNoDot = text.replace(".", "");
        return text.contains(keyword) || tgNoDot.contains(keyword) || tgNoDot.contains(keyword.replace(".", ""));
    }
}
