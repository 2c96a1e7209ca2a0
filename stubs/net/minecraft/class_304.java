// Stand-in for Minecraft's KeyBinding: only the members this mod calls.
package net.minecraft;

/** A named key binding, whether it is held and the presses not yet handled. */
public class class_304 {
    private final String translationKey;
    private boolean pressed;
    /** timesPressed */
    private int field_1661;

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

    /** wasPressed: takes one press not yet handled. */
    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    /** Host: the key or button goes down, as the game's input callbacks: held, and one press more. */
    public void press() {
        pressed = true;
        field_1661++;
    }

    @Override
    public String toString() {
        return translationKey;
    }
}
