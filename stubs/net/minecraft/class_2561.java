// Stand-in for Minecraft's Text: only the members this mod calls.
package net.minecraft;

public interface class_2561 {

}
