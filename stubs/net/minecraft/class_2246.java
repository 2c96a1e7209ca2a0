// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft;

/**
 * The vanilla blocks this stand-in knows: air, the light block, and the common material blocks that
 * frames and the flattening table name, registered under their ids with their light levels.
 */
public final class class_2246 {
    private class_2246() {
    }

    /** AIR */
    public static final class_2248 field_10124 = register("air", new class_2248(s -> 0, class_265.EMPTY, false));
    /** OAK_PLANKS */
    public static final class_2248 field_10161 = solid("oak_planks", 0);
    /** LIGHT */
    public static final class_2248 field_31037 = register("light", new class_6089());

    static {
        for (String wood : new String[] {"spruce", "birch", "jungle", "acacia", "dark_oak"}) solid(wood + "_planks", 0);
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"}) solid(wood + "_log", 0);
        for (String color : new String[] {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
            solid(color + "_wool", 0);
            solid(color + "_terracotta", 0);
            solid(color + "_concrete", 0);
            register(color + "_stained_glass", new class_2248(s -> 0, null, false));
        }
        for (String name : new String[] {"stone", "granite", "polished_granite", "diorite", "polished_diorite", "andesite",
                "polished_andesite", "cobblestone", "stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks",
                "chiseled_stone_bricks", "sandstone", "chiseled_sandstone", "cut_sandstone", "quartz_block",
                "chiseled_quartz_block", "quartz_pillar", "terracotta", "bricks", "gold_block", "iron_block",
                "diamond_block", "emerald_block", "lapis_block", "obsidian", "bookshelf", "snow_block", "nether_bricks",
                "purpur_block", "prismarine", "prismarine_bricks", "dark_prismarine"}) {
            solid(name, 0);
        }
        register("glass", new class_2248(s -> 0, null, false));
        // A bottom slab: the lower half of the block.
        register("smooth_stone_slab", new class_2248(s -> 0, class_265.cuboid(0, 0, 0, 16, 8, 16), false));
        register("oak_leaves", new class_2248(s -> 0, null, false));
        solid("glowstone", 15);
        solid("sea_lantern", 15);
        solid("jack_o_lantern", 15);
        solid("magma_block", 3);
        register("beacon", new class_2248(s -> 15, null, false));
        register("torch", new class_2248(s -> 14, class_265.cuboid(6, 0, 6, 10, 10, 10), false));
        register("end_rod", new class_2248(s -> 14, class_265.cuboid(6, 0, 6, 10, 16, 10), false));
        // The lamp gives light only while lit; its unlit state is the default.
        class_2746 lit = class_2746.method_11825("lit");
        class_2248 lamp = new class_2248(s -> s.method_11654(lit) ? 15 : 0, null, true, lit);
        lamp.method_9590(lamp.method_9564().method_11657(lit, false));
        register("redstone_lamp", lamp);
    }

    private static class_2248 solid(String name, int light) {
        return register(name, new class_2248(s -> light, null, true));
    }

    private static class_2248 register(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", name), block);
    }
}
