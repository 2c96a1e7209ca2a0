// Stand-in for the Fabric loader's ModMetadata: only the members this mod calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What fabric.mod.json says about a mod. */
public final class ModMetadata {
    private final String id;
    private final Version version;

    public ModMetadata(String id, Version version) {
        this.id = id;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public Version getVersion() {
        return version;
    }
}
