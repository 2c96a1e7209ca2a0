// Stand-in for Minecraft's VertexFormat: only the members this mod calls.
package net.minecraft;

/** A vertex layout, known here by its name only (vertices are recorded whole). */
public class class_293 {
    private final String name;

    class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** VertexFormat.DrawMode */
    public enum class_5596 {
        /** LINES */
        field_27377,
        /** QUADS */
        field_27382
    }
}
