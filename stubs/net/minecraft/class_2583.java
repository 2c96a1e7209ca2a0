// Stand-in for Minecraft's Style: only the members this mod calls.
package net.minecraft;

import java.util.Objects;

/** Immutable text style; null properties are unset and inherit from the parent style. */
public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);

    /** RGB colour or null. */
    public final Integer color;
    public final Boolean italic;
    public final Boolean underlined;
    public final class_2558 clickEvent;
    public final class_2568 hoverEvent;

    private class_2583(Integer color, Boolean italic, Boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withUnderline */
    public class_2583 method_30938(Boolean underline) {
        return new class_2583(color, italic, underline, clickEvent, hoverEvent);
    }

    /** withColor(int rgb) */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, italic, underlined, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, italic, underlined, event, hoverEvent);
    }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 event) {
        return new class_2583(color, italic, underlined, clickEvent, event);
    }

    /** getClickEvent */
    public class_2558 method_10970() {
        return clickEvent;
    }

    /** getHoverEvent */
    public class_2568 method_10969() {
        return hoverEvent;
    }

    /** withFormatting: a colour replaces the colour, a modifier sets its flag. */
    class_2583 with(class_124 f) {
        if (f.color != null) return new class_2583(f.color, italic, underlined, clickEvent, hoverEvent);
        if (f == class_124.field_1056) return new class_2583(color, true, underlined, clickEvent, hoverEvent);
        return this;
    }

    /** withParent: unset properties come from the parent. */
    class_2583 withParent(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return new class_2583(color != null ? color : parent.color, italic != null ? italic : parent.italic,
            underlined != null ? underlined : parent.underlined,
            clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(italic, s.italic)
            && Objects.equals(underlined, s.underlined) && Objects.equals(clickEvent, s.clickEvent)
            && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, italic, underlined, clickEvent, hoverEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", italic=" + italic
            + ", underlined=" + underlined + ", clickEvent=" + clickEvent + "}";
    }
}
