// Stand-in for Minecraft's SlotActionType: only the members this mod calls.
package net.minecraft;

/** The kinds of menu slot clicks. */
public enum class_1713 {
    /** PICKUP: left (button 0) or right (button 1) click. */
    field_7790,
    /** QUICK_MOVE: shift-click. */
    field_7794,
    /** SWAP: number key; button is the hotbar slot (40 for the off hand). */
    field_7791,
    /** THROW: drop key over a slot; button 0 one item, 1 the whole stack. */
    field_7795
}
