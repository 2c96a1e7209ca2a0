// Stand-in for Minecraft's GameOptions: only the members this mod calls.
package net.minecraft;

/** The options the mod reads, with the game's defaults. */
public class class_315 {
    /** attackKey (left mouse button) */
    public final class_304 field_1886 = new class_304("key.attack", 0, "key.categories.gameplay");
    /** useKey (right mouse button) */
    public final class_304 field_1904 = new class_304("key.use", 1, "key.categories.gameplay");
    /** pickItemKey (middle mouse button) */
    public final class_304 field_1871 = new class_304("key.pickItem", 2, "key.categories.gameplay");
    /** hudHidden (F1) */
    public boolean field_1842;
    /** backgroundForChatOnly option (default on) and textBackgroundOpacity option (default 0.5). */
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;

    /** getTextBackgroundOpacity(fallback): the fallback while the background is for chat only. */
    public float method_19343(float fallback) {
        return backgroundForChatOnly ? fallback : (float) textBackgroundOpacity;
    }
}
