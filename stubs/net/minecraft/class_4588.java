// Stand-in for Minecraft's VertexConsumer: only the members this mod calls.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Takes vertices element by element: a position starts a vertex, the other elements fill it. */
public interface class_4588 {

    /** vertex(x, y, z) */
    class_4588 method_22912(float x, float y, float z);

    /** color(r, g, b, a) */
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** texture(u, v) */
    class_4588 method_22913(float u, float v);

    /** overlay(uv) */
    class_4588 method_22922(int uv);

    /** light(uv) */
    class_4588 method_60803(int uv);

    /** normal(x, y, z) */
    class_4588 method_22914(float x, float y, float z);

    /** vertex(matrix, x, y, z) */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x(), v.y(), v.z());
    }

    /** vertex(entry, x, y, z) */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** normal(entry, x, y, z) */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f n = entry.method_23762().transform(x, y, z, new Vector3f());
        return method_22914(n.x(), n.y(), n.z());
    }
}
