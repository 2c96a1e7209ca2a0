// Stand-in for Minecraft's MatrixStack: only the members this mod calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of position and normal matrices. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** translate(x, y, z) */
    public void method_22904(double x, double y, double z) {
        stack.getLast().position.translate((float) x, (float) y, (float) z);
    }

    /** scale(x, y, z); the normal matrix follows as the game does it. */
    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.position.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0 || y < 0 || z < 0) e.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
        } else {
            e.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    /** multiply(rotation) */
    public void method_22907(Quaternionf rotation) {
        class_4665 e = stack.getLast();
        e.position.rotate(rotation);
        e.normal.rotate(rotation);
    }

    /** push */
    public void method_22903() {
        class_4665 e = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(e.position), new Matrix3f(e.normal)));
    }

    /** pop */
    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** MatrixStack.Entry: a position matrix and its normal matrix. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return position;
        }

        /** getNormalMatrix */
        public Matrix3f method_23762() {
            return normal;
        }
    }
}
