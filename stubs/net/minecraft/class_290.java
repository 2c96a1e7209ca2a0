// Stand-in for Minecraft's VertexFormats: only the members this mod calls.
package net.minecraft;

/** The vertex layouts the render layers name. */
public class class_290 {
    /** POSITION_COLOR */
    public static final class_293 field_1576 = new class_293("position_color");
    /** POSITION_TEXTURE */
    public static final class_293 field_1585 = new class_293("position_texture");
    /** POSITION_COLOR_TEXTURE_LIGHT */
    public static final class_293 field_20888 = new class_293("position_color_texture_light");
    /** POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL */
    public static final class_293 field_1580 = new class_293("position_color_texture_overlay_light_normal");
    /** LINES (position, colour, normal) */
    public static final class_293 field_29337 = new class_293("lines");
}
