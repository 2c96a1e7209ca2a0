// Stand-in for Minecraft's Text: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** A text component: content, style and siblings; gives its string with translations applied. */
public interface class_2561 {

    /** The plain string, translations resolved. */
    String getString();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** copy: same content and style, its own sibling list. */
    class_5250 method_27661();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null);
    }

    /** translatable(key) */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", null, null);
    }
}
