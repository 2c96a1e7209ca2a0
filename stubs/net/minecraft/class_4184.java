// Stand-in for Minecraft's Camera: only the members this mod calls.
package net.minecraft;

import org.joml.Quaternionf;

/** Where the view is: position and rotation (host side: set by the host each frame). */
public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }

    /** getRotation */
    public Quaternionf method_23767() {
        return rotation;
    }

    /** setPos (host side). */
    public void setPos(class_243 pos) {
        this.pos = pos;
    }

    /** setRotation(yaw, pitch) in degrees, as the game builds it (host side). */
    public void setRotation(float yaw, float pitch) {
        rotation.rotationYXZ((float) Math.PI - yaw * (float) (Math.PI / 180), -pitch * (float) (Math.PI / 180), 0);
    }
}
