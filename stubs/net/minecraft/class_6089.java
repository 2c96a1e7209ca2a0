// Stand-in for Minecraft's LightBlock: only the members this mod calls.
package net.minecraft;

/** The invisible light block: its level property is its light; no outline for hands without a light item. */
public class class_6089 extends class_2248 {
    /** LEVEL_15 */
    public static final class_2758 field_31187 = class_2758.method_11867("level", 0, 15);

    class_6089() {
        super(state -> state.method_11654(field_31187), class_265.EMPTY, false, field_31187);
        method_9590(method_9564().method_11657(field_31187, 15));
    }
}
