// Stand-in for Minecraft's Registries: only the members this mod calls.
package net.minecraft;

public class class_7923 {
    /** BLOCK, defaulted to minecraft:air */
    public static final class_2378<class_2248> field_41175 = create("block", "air");
    /** ITEM, defaulted to minecraft:air */
    public static final class_2378<class_1792> field_41178 = create("item", "air");
    /** ENTITY_TYPE, defaulted to minecraft:pig */
    public static final class_2378<class_1299<?>> field_41177 = create("entity_type", "pig");
    /** RECIPE_SERIALIZER */
    public static final class_2378<class_1865<?>> field_41189 = create("recipe_serializer", null);
    /** SCREEN_HANDLER */
    public static final class_2378<class_3917<?>> field_41187 = create("menu", null);
    /** DATA_COMPONENT_TYPE */
    public static final class_2378<class_9331<?>> field_49658 = create("data_component_type", null);

    private static <T> class_2378<T> create(String name, String defaultPath) {
        return new class_2370<>(class_2960.method_60655("minecraft", name),
                defaultPath != null ? class_2960.method_60655("minecraft", defaultPath) : null);
    }
}
