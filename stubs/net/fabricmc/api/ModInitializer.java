// Stand-in for the Fabric loader's ModInitializer: only the members this mod calls.
package net.fabricmc.api;

public interface ModInitializer {
}
