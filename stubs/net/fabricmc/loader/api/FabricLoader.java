// Stand-in for the Fabric loader's FabricLoader: only the members this mod calls.
package net.fabricmc.loader.api;

public class FabricLoader {
}
