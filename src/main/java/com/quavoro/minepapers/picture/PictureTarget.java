package com.quavoro.minepapers.picture;

/**
 * Цель картины одним числом. Неотрицательное — сама сущность; отрицательное — заготовка
 * в слоте: <code>-1 - номер</code>.
 */
public final class PictureTarget {
    private PictureTarget() {
    }

    public static int ofEntity(int id) {
        return id;
    }

    /**
     * Slot 0 gives -1 and slot 3 gives -4; slot() inverts it. The slot must be non-negative.
     */
    public static int ofSlot(int slot) {
        return -1 - slot;
    }

    public static boolean isItem(int target) {
        return target < 0;
    }

    public static int slot(int target) {
        return -1 - target;
    }
}
