package com.quavoro.minepapers.picture;

/**
 * Counts for moving materials in and out of the frame's material slots.
 */
public final class MaterialStack {
    private MaterialStack() {}

    /**
     * Whether the material slots may be changed: always with stacked
     * materials, otherwise only for a single picture.
     */
    public static boolean editable(boolean stackMaterials, int pictures) {
        return stackMaterials || pictures <= 1;
    }

    /**
     * How much a click lifts onto the empty cursor: one per picture, half of
     * that with {@code pick}, at least one and at most a full stack.
     */
    public static int takeCount(int pictures, boolean pick, int stackSize) {
        // E.g. 5 pictures with pick gives (5+1)/2 = 3. 0 pictures still gives 1, and 100 pictures
        // with a 64 stack gives 64.
        return Math.max(1, Math.min(pick ? (pictures + 1) / 2 : pictures, stackSize));
    }

    /** How much a click puts into the slot, never more than the hand holds. */
    public static int putCount(int pictures, int carried, boolean pick) {
        // E.g. 4 pictures and 10 carried gives 4, or 1 with pick. 4 pictures and 2 carried gives
        // 2, and 0 pictures gives 0.
        return Math.max(0, Math.min(pictures, pick ? 1 : carried));
    }
}
