// Stand-in for Minecraft's PositionedSoundInstance: only the members this mod calls.
package net.minecraft;

/** A sound at a position: event, category, volume, pitch. */
public class class_1109 implements class_1113 {
    public final class_3414 sound;
    public final class_3419 category;
    public final float volume;
    public final float pitch;
    public final double x, y, z;

    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random,
                      double x, double y, double z) {
        this.sound = sound;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Sound[" + sound + ", " + category + ", volume=" + volume + ", pitch=" + pitch + " at " + x + " " + y + " " + z + "]";
    }
}
