// Stand-in for Minecraft's MathHelper: only the members this mod calls.
package net.minecraft;

public class class_3532 {
    /** floor */
    public static int method_15357(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
