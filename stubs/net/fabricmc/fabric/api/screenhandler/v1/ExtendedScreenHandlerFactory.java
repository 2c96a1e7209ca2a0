// Stand-in for Fabric API's ExtendedScreenHandlerFactory: only the members this mod calls.
package net.fabricmc.fabric.api.screenhandler.v1;

public interface ExtendedScreenHandlerFactory<D> {
}
