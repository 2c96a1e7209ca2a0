// Stand-in for Minecraft's Direction: only the members this mod calls.
package net.minecraft;

/** The six faces, in data value order. */
public enum class_2350 {
    /** DOWN */
    field_11033(0, 0, -1, 0),
    /** UP */
    field_11036(1, 0, 1, 0),
    /** NORTH */
    field_11043(2, 0, 0, -1),
    /** SOUTH */
    field_11035(3, 0, 0, 1),
    /** WEST */
    field_11039(4, -1, 0, 0),
    /** EAST */
    field_11034(5, 1, 0, 0);

    private final int id;
    final int dx, dy, dz;

    class_2350(int id, int dx, int dy, int dz) {
        this.id = id;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getId: 0 down, 1 up, 2 north, 3 south, 4 west, 5 east. */
    public int method_10146() {
        return id;
    }
}
