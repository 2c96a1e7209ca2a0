// Stand-in for Minecraft's PlayerAbilities: only the members this mod calls.
package net.minecraft;

/** What a player's game mode allows. */
public class class_1656 {
    /** creativeMode */
    public boolean field_7477;
    /** allowModifyWorld: false in adventure mode. */
    public boolean field_7476 = true;
}
