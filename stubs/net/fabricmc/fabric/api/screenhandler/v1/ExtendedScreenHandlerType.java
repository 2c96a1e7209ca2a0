// Stand-in for Fabric API's ExtendedScreenHandlerType: only the members this mod calls.
package net.fabricmc.fabric.api.screenhandler.v1;

public class ExtendedScreenHandlerType<T extends net.minecraft.class_1703, D> {
}
