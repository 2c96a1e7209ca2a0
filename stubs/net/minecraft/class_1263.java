// Stand-in for Minecraft's Inventory: only the members this mod calls.
package net.minecraft;

public interface class_1263 {

}
