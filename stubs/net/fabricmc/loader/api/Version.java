// Stand-in for the Fabric loader's Version: only the members this mod calls.
package net.fabricmc.loader.api;

/** A mod version as written in fabric.mod.json. */
public final class Version {
    private final String text;

    public Version(String text) {
        this.text = text;
    }

    public String getFriendlyString() {
        return text;
    }
}
