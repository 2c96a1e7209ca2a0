// Stand-in for Minecraft's DamageTypeTags: only the members this mod calls.
package net.minecraft;

public final class class_8103 {
    private class_8103() {
    }

    /** IS_EXPLOSION */
    public static final class_6862<class_8110> field_42249 = new class_6862<>(class_2960.method_60655("minecraft", "is_explosion"));
}
