// Stand-in for Minecraft's TextureManager: only the members this mod calls.
package net.minecraft;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Textures by id: registered ones, and PNGs from the classpath loaded on first use. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** registerTexture: replaces (and closes) an earlier texture under the same id. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** destroyTexture: forgets and closes it. */
    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }

    /**
     * getTexture: the registered texture, else the PNG at assets/namespace/path on the classpath,
     * else null.
     */
    public class_1044 method_4619(class_2960 id) {
        class_1044 t = textures.get(id);
        if (t != null) return t;
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = class_1060.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            t = new class_1043(class_1011.method_4309(in));
        } catch (Exception e) {
            return null;
        }
        textures.put(id, t);
        return t;
    }
}
