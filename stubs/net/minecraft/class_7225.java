// Stand-in for Minecraft's RegistryWrapper: only the members this mod calls.
package net.minecraft;

public interface class_7225<T> {
    /** WrapperLookup: the registries item stacks are saved and loaded against. */
    interface class_7874 { }
}
