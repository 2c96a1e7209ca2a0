// Stand-in for Minecraft's BlockSoundGroup: only the members this mod calls.
package net.minecraft;

/** The sounds of a kind of block, with their volume and pitch. */
public class class_2498 {
    /** WOOD */
    public static final class_2498 field_11547 = new class_2498(1.0f, 1.0f, "wood");

    private final float volume;
    private final float pitch;
    private final class_3414 breakSound, placeSound, hitSound;

    private class_2498(float volume, float pitch, String name) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = sound(name, "break");
        this.placeSound = sound(name, "place");
        this.hitSound = sound(name, "hit");
    }

    private static class_3414 sound(String name, String kind) {
        return class_3414.method_47908(class_2960.method_60655("minecraft", "block." + name + "." + kind));
    }

    /** getVolume */
    public float method_10597() {
        return volume;
    }

    /** getPitch */
    public float method_10599() {
        return pitch;
    }

    /** getBreakSound */
    public class_3414 method_10595() {
        return breakSound;
    }

    /** getPlaceSound */
    public class_3414 method_10598() {
        return placeSound;
    }

    /** getHitSound */
    public class_3414 method_10596() {
        return hitSound;
    }
}
