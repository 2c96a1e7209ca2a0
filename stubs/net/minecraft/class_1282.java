// Stand-in for Minecraft's DamageSource: only the members this mod calls.
package net.minecraft;

/** One instance of damage, of a damage type. */
public class class_1282 {
    private final class_8110 type;

    public class_1282(class_8110 type) {
        this.type = type;
    }

    /** isIn(TagKey): whether the damage type is in the tag. */
    public boolean method_48789(class_6862<class_8110> tag) {
        return type.tags.contains(tag);
    }
}
