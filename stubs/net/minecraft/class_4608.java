// Stand-in for Minecraft's OverlayTexture: only the members this mod calls.
package net.minecraft;

/** Overlay texture coordinates. */
public class class_4608 {
    /** DEFAULT_UV: packUv(0, 10), no hurt or flash tint. */
    public static final int field_21444 = 10 << 16;
}
