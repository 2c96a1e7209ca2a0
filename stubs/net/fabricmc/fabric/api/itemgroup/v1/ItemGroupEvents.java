// Stand-in for Fabric API's ItemGroupEvents: only the members this mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

public class ItemGroupEvents {
}
