// Stand-in for Minecraft's TextHandler: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Measures and wraps text with the default font's advances, breaking lines as the game does. */
public class class_5225 {

    class_5225() {
    }

    /** Advance of one character in the default (ASCII) font; other characters count 6. */
    static float width(int codePoint, class_2583 style) {
        switch (codePoint) {
            case ' ': return 4;
            case '!': case '\'': case ',': case '.': case ':': case ';': case 'i': case '|': return 2;
            case '`': case 'l': return 3;
            case '"': case '(': case ')': case 'I': case '[': case ']': case 't': case '{': case '}': return 4;
            case '*': case '<': case '>': case 'f': case 'k': return 5;
            case '@': case '~': return 7;
            case '\n': return 0;
            default: return 6;
        }
    }

    /** getStyleAt(text, x): the style of the character under x pixels from the start, or null past the end. */
    public class_2583 method_30876(class_5481 text, int x) {
        float[] left = {x};
        class_2583[] found = {null};
        text.accept((index, style, codePoint) -> {
            left[0] -= width(codePoint, style);
            if (left[0] < 0) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    /**
     * wrapLines(text, maxWidth, style, retainTrailingWordSplit, consumer): reports each wrapped row
     * as start and end offsets into the text. Rows break at the last space that fits (the space is
     * dropped unless retained), else before the character that overflows, and always at a newline.
     */
    public void method_27485(String text, int maxWidth, class_2583 style, boolean retainTrailingWordSplit,
                             class_5229 consumer) {
        int i = 0, j = text.length();
        while (i < j) {
            int k = lineEnd(text, i, maxWidth, style);
            if (k < 0) {
                consumer.accept(style, i, j);
                break;
            }
            char c = text.charAt(k);
            int next = c != '\n' && c != ' ' ? k : k + 1;
            consumer.accept(style, i, retainTrailingWordSplit ? next : k);
            i = next;
        }
    }

    /** Where the row starting at start must end, or -1 when the rest fits. */
    private static int lineEnd(String text, int start, int maxWidth, class_2583 style) {
        float total = 0;
        boolean nonEmpty = false;
        int lastSpace = -1;
        for (int k = start; k < text.length(); ) {
            int cp = text.codePointAt(k);
            if (cp == '\n') return k;
            if (cp == ' ') lastSpace = k;
            float w = width(cp, style);
            total += w;
            if (nonEmpty && total > maxWidth) return lastSpace != -1 ? lastSpace : k;
            nonEmpty |= w != 0;
            k += Character.charCount(cp);
        }
        return -1;
    }

    /** Wraps a styled text into rows by the same rules; an empty text gives one empty row. */
    List<class_5481> wrap(class_2561 text, int maxWidth) {
        List<class_2583> styles = new ArrayList<>();
        List<Integer> cps = new ArrayList<>();
        class_5250.visit(text, class_2583.field_24360, (style, s) -> s.codePoints().forEach(cp -> {
            styles.add(style);
            cps.add(cp);
        }));
        List<class_5481> rows = new ArrayList<>();
        int i = 0, n = cps.size();
        while (i < n) {
            float total = 0;
            boolean nonEmpty = false;
            int lastSpace = -1, end = -1;
            for (int k = i; k < n; k++) {
                int cp = cps.get(k);
                if (cp == '\n') {
                    end = k;
                    break;
                }
                if (cp == ' ') lastSpace = k;
                float w = width(cp, styles.get(k));
                total += w;
                if (nonEmpty && total > maxWidth) {
                    end = lastSpace != -1 ? lastSpace : k;
                    break;
                }
                nonEmpty |= w != 0;
            }
            if (end < 0) {
                rows.add(ordered(styles, cps, i, n));
                break;
            }
            int c = cps.get(end);
            rows.add(ordered(styles, cps, i, end));
            i = c != '\n' && c != ' ' ? end : end + 1;
        }
        if (rows.isEmpty()) rows.add(ordered(styles, cps, 0, 0));
        return rows;
    }

    /** The characters from..to as an ordered text. */
    static class_5481 ordered(List<class_2583> styles, List<Integer> cps, int from, int to) {
        List<class_2583> s = List.copyOf(styles.subList(from, to));
        List<Integer> c = List.copyOf(cps.subList(from, to));
        return visitor -> {
            for (int k = 0; k < c.size(); k++) if (!visitor.accept(k, s.get(k), c.get(k))) return false;
            return true;
        };
    }

    /** The whole text as one ordered text. */
    static class_5481 ordered(class_2561 text) {
        List<class_2583> styles = new ArrayList<>();
        List<Integer> cps = new ArrayList<>();
        class_5250.visit(text, class_2583.field_24360, (style, s) -> s.codePoints().forEach(cp -> {
            styles.add(style);
            cps.add(cp);
        }));
        return ordered(styles, cps, 0, cps.size());
    }

    /** The characters of an ordered text as a string. */
    static String string(class_5481 text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, cp) -> {
            out.appendCodePoint(cp);
            return true;
        });
        return out.toString();
    }

    /** TextHandler.LineWrappingConsumer */
    @FunctionalInterface
    public interface class_5229 {
        void accept(class_2583 style, int start, int end);
    }
}
