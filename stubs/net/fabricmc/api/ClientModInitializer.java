// Stand-in for the Fabric loader's ClientModInitializer: only the members this mod calls.
package net.fabricmc.api;

/** The "client" entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
