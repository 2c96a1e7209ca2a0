// Stand-in for Minecraft's BufferBuilder: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Records the vertices it is given, in order, for one render layer. */
public class class_287 implements class_4588 {

    /** One recorded vertex; elements never given keep their defaults. */
    public static final class Vertex {
        public float x, y, z;
        public float r = 1, g = 1, b = 1, a = 1;
        public float u, v;
        public int overlay, light;
        public float nx, ny, nz;

        @Override
        public String toString() {
            return String.format("(%.4f %.4f %.4f) rgba(%.2f %.2f %.2f %.2f) uv(%.4f %.4f) ov=%d light=%d n(%.2f %.2f %.2f)",
                x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz);
        }
    }

    /** The layer these vertices are drawn with. */
    public final class_1921 layer;
    public final List<Vertex> vertices = new ArrayList<>();

    public class_287(class_1921 layer) {
        this.layer = layer;
    }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        // No vertex format is checked. A vertex missing elements keeps the defaults above, where
        // the game throws IllegalStateException for missing elements.
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        Vertex v = current();
        v.r = red;
        v.g = green;
        v.b = blue;
        v.a = alpha;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        Vertex x = current();
        x.u = u;
        x.v = v;
        return this;
    }

    @Override
    public class_4588 method_22922(int uv) {
        current().overlay = uv;
        return this;
    }

    @Override
    public class_4588 method_60803(int uv) {
        current().light = uv;
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        Vertex v = current();
        v.nx = x;
        v.ny = y;
        v.nz = z;
        return this;
    }
}
