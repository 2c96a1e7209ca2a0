// Stand-in for Minecraft's NamedScreenHandlerFactory: only the members this mod calls.
package net.minecraft;

/** A menu factory with the title its screen shows. */
public interface class_3908 extends class_1270 {
    /** getDisplayName */
    class_2561 method_5476();
}
