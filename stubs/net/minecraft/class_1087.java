// Stand-in for Minecraft's BakedModel: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** A model ready to draw: quads per culling face (null = never culled) and a particle sprite. */
public interface class_1087 {

    /** getQuads(state, face, random) */
    List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random);

    /** getParticleSprite */
    class_1058 method_4711();
}
