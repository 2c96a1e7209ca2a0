// Stand-in for Minecraft's TooltipType: only the members this mod calls.
package net.minecraft;

/** Whether tooltips show advanced details. */
public interface class_1836 {
    /** BASIC */
    class_1836 field_41070 = new class_1836() {
    };
}
