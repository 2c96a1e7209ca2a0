// Stand-in for Minecraft's TooltipType: only the members this mod calls.
package net.minecraft;

public interface class_1836 {

}
