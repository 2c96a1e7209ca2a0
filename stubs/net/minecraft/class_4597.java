// Stand-in for Minecraft's VertexConsumerProvider: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out the vertex consumer of a render layer. */
public interface class_4597 {

    class_4588 getBuffer(class_1921 layer);

    /** VertexConsumerProvider.Immediate: one recording buffer per layer, in first-use order. */
    class class_4598 implements class_4597 {
        public final Map<class_1921, class_287> buffers = new LinkedHashMap<>();

        public class_4598() {
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, class_287::new);
        }

        /** All vertices recorded with the given layer (empty when none). */
        public List<class_287.Vertex> vertices(class_1921 layer) {
            class_287 b = buffers.get(layer);
            return b == null ? new ArrayList<>() : b.vertices;
        }
    }
}
