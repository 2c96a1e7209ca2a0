// Stand-in for Minecraft's TypedActionResult: only the members this mod calls.
package net.minecraft;

/** An ActionResult with a value (the stack left in hand). */
public class class_1271<T> {
    private final class_1269 result;
    private final T value;

    public class_1271(class_1269 result, T value) {
        this.result = result;
        this.value = value;
    }

    /** getResult */
    public class_1269 method_5467() {
        return result;
    }

    /** success(value, swingHand) */
    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(class_1269.method_29236(swingHand), value);
    }

    /** pass(value) */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(class_1269.field_5811, value);
    }
}
