// Stand-in for Minecraft's Sprite: only the members this mod calls.
package net.minecraft;

/** A sprite's place in its atlas: UV bounds and its contents. */
public class class_1058 {
    private final class_2960 atlasId;
    private final class_7764 contents;
    private final float minU, maxU, minV, maxV;

    class_1058(class_2960 atlasId, class_7764 contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasId = atlasId;
        this.contents = contents;
        this.minU = (float) x / atlasWidth;
        this.maxU = (float) (x + contents.image.method_4307()) / atlasWidth;
        this.minV = (float) y / atlasHeight;
        this.maxV = (float) (y + contents.image.method_4323()) / atlasHeight;
    }

    /** getFrameU(fraction of the sprite's width) */
    public float method_4580(float frame) {
        return minU + (maxU - minU) * frame;
    }

    /** getFrameV(fraction of the sprite's height) */
    public float method_4570(float frame) {
        return minV + (maxV - minV) * frame;
    }

    /** getContents */
    public class_7764 method_45851() {
        return contents;
    }

    @Override
    public String toString() {
        return "Sprite{contents='" + contents.id + "', u0=" + minU + ", u1=" + maxU + ", v0=" + minV + ", v1=" + maxV + "}";
    }
}
