// Stand-in for Minecraft's BlockItem: only the members this mod calls.
package net.minecraft;

/** The item of a block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_7711() {
        return block;
    }

    /** Named after its block. */
    @Override
    public String method_7876() {
        return block.method_9539();
    }
}
