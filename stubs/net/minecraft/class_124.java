// Stand-in for Minecraft's Formatting: only the members this mod calls.
package net.minecraft;

/** Chat formatting codes: colours carry their RGB, modifiers none. */
public enum class_124 {
    /** GOLD */
    field_1065("GOLD", '6', 0xFFAA00),
    /** GRAY */
    field_1080("GRAY", '7', 0xAAAAAA),
    /** RED */
    field_1061("RED", 'c', 0xFF5555),
    /** LIGHT_PURPLE */
    field_1076("LIGHT_PURPLE", 'd', 0xFF55FF),
    /** YELLOW */
    field_1054("YELLOW", 'e', 0xFFFF55),
    /** WHITE */
    field_1068("WHITE", 'f', 0xFFFFFF),
    /** ITALIC */
    field_1056("ITALIC", 'o', null);

    final String name;
    final char code;
    /** RGB for a colour, null for a modifier. */
    final Integer color;

    class_124(String name, char code, Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
