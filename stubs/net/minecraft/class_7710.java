// Stand-in for Minecraft's CraftingRecipeCategory: only the members this mod calls.
package net.minecraft;

/** The recipe book tab of a crafting recipe. */
public enum class_7710 {
    /** MISC */
    field_40251("misc");

    private final String id;

    class_7710(String id) {
        this.id = id;
    }

    /** The category named in a recipe file; misc when absent or unknown. */
    static class_7710 byName(String name) {
        for (class_7710 c : values()) {
            if (c.id.equals(name)) return c;
        }
        return field_40251;
    }
}
