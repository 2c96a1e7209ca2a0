// Stand-in for Minecraft's NamedScreenHandlerFactory: only the members this mod calls.
package net.minecraft;

public interface class_3908 {

}
