// Stand-in for Minecraft's MapColor: only the members this mod calls.
package net.minecraft;

/** The map palette: 64 ids, 0 (CLEAR) and 1..61 with the game's base colours, the rest unused. */
public final class class_3620 {
    private static final class_3620[] COLORS = new class_3620[64];

    /** CLEAR */
    public static final class_3620 field_16008 = new class_3620(0, 0);

    /** Base colours of ids 1 to 61, in id order. */
    private static final int[] BASE = {
        0x7FB238, 0xF7E9A3, 0xC7C7C7, 0xFF0000, 0xA0A0FF, 0xA7A7A7, 0x007C00, 0xFFFFFF,
        0xA4A8B8, 0x976D4D, 0x707070, 0x4040FF, 0x8F7748, 0xFFFCF5, 0xD87F33, 0xB24CD8,
        0x6699D8, 0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C, 0x999999, 0x4C7F99, 0x7F3FB2,
        0x334CB2, 0x664C33, 0x667F33, 0x993333, 0x191919, 0xFAEE4D, 0x5CDBD5, 0x4A80FF,
        0x00D93A, 0x815631, 0x700200, 0xD1B1A1, 0x9F5224, 0x95576C, 0x706C8A, 0xBA8524,
        0x677535, 0xA04D4E, 0x392923, 0x876B62, 0x575C5C, 0x7A4958, 0x4C3E5C, 0x4C3223,
        0x4C522A, 0x8E3C2E, 0x251610, 0xBD3031, 0x943F61, 0x5C191D, 0x167E86, 0x3A8E8C,
        0x562C3E, 0x14B485, 0x646464, 0xD8AF93, 0x7FA796,
    };

    static {
        for (int i = 0; i < BASE.length; i++) new class_3620(i + 1, BASE[i]);
    }

    /** color (RGB) */
    public final int field_16011;

    private class_3620(int id, int color) {
        if (id < 0 || id > 63) throw new IndexOutOfBoundsException("Map colour ID must be between 0 and 63 (inclusive)");
        this.field_16011 = color;
        COLORS[id] = this;
    }

    /** get(id): an unused id gives CLEAR. */
    public static class_3620 method_38479(int id) {
        if (id < 0 || id >= COLORS.length) throw new IndexOutOfBoundsException("material id: " + id);
        class_3620 c = COLORS[id];
        return c != null ? c : field_16008;
    }
}
