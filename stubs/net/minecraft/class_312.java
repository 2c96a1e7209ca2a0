// Stand-in for Minecraft's Mouse: only the members this mod calls.
package net.minecraft;

/** The mouse: whether the cursor is grabbed by the game (no screen open). */
public class class_312 {
    private boolean cursorLocked;

    /** isCursorLocked */
    public boolean method_1613() {
        return cursorLocked;
    }

    /** lockCursor */
    public void method_1612() {
        cursorLocked = true;
    }

    /** unlockCursor */
    public void method_1610() {
        cursorLocked = false;
    }
}
