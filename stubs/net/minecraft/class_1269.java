// Stand-in for Minecraft's ActionResult: only the members this mod calls.
package net.minecraft;

/** The outcome of an interaction. */
public enum class_1269 {
    /** SUCCESS: accepted, the hand swings. */
    field_5812,
    /** CONSUME: accepted without a swing (the server's answer). */
    field_21466,
    /** PASS: not handled, the next handler may try. */
    field_5811,
    /** FAIL: refused. */
    field_5814;

    /** isAccepted */
    public boolean method_23665() {
        return this == field_5812 || this == field_21466;
    }

    /** success(swingHand) */
    public static class_1269 method_29236(boolean swingHand) {
        return swingHand ? field_5812 : field_21466;
    }
}
