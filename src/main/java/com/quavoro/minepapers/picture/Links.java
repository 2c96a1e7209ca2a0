package com.quavoro.minepapers.picture;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web links in a text.
 */
public final class Links {
    // A http(s) scheme, a host with a letter suffix, an optional port and an optional path.
    private static final Pattern URL = Pattern.compile(
            "https?://[\\w\\-]+(?:\\.[\\w\\-]+)*\\.[A-Za-z]{2,}(?::\\d+)?(?:[/?#]\\S*)?",
            Pattern.CASE_INSENSITIVE);
    // Punctuation that usually ends a sentence rather than a URL.
    private static final String TRAILING = ".,;:!?)]}'\"";

    private Links() {}

    /**
     * Start and end character offsets of every link in the text, with trailing
     * punctuation left out.
     */
    public static List<int[]> find(String text) {
        List<int[]> spans = new ArrayList<>();
        Matcher matcher = URL.matcher(text);

        while (matcher.find()) {
            int end = matcher.end();
            // Trims closing punctuation off the match, e.g. a match ending in "x)." loses the ")."
            // but the span never shrinks past its start.
            while (end > matcher.start() && TRAILING.indexOf(text.charAt(end - 1)) >= 0) {
                end--;
            }
            // Spans are half-open, start inclusive and end exclusive, as String.substring takes
            // them.
            spans.add(new int[]{matcher.start(), end});
        }

        return spans;
    }
}
