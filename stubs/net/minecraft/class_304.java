// Stand-in for Minecraft's KeyBinding: only the members this mod calls.
package net.minecraft;

/** A named key binding and whether it is held. */
public class class_304 {
    private final String translationKey;
    private boolean pressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
    }

    /** isPressed */
    public boolean method_1434() {
        return pressed;
    }

    /** setPressed */
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public String toString() {
        return translationKey;
    }
}
