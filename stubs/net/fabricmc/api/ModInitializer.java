// Stand-in for the Fabric loader's ModInitializer: only the members this mod calls.
package net.fabricmc.api;

/** The "main" entrypoint. */
public interface ModInitializer {
    void onInitialize();
}
