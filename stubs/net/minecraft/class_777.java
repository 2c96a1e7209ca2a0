// Stand-in for Minecraft's BakedQuad: only the members this mod calls.
package net.minecraft;

/** One model face: its sprite, facing and tint index (-1 untinted). */
public class class_777 {
    private final class_1058 sprite;
    private final class_2350 face;
    private final int colorIndex;

    public class_777(class_1058 sprite, class_2350 face, int colorIndex) {
        this.sprite = sprite;
        this.face = face;
        this.colorIndex = colorIndex;
    }

    /** hasColor */
    public boolean method_3360() {
        return colorIndex != -1;
    }

    /** getColorIndex */
    public int method_3359() {
        return colorIndex;
    }

    /** getSprite */
    public class_1058 method_35788() {
        return sprite;
    }
}
