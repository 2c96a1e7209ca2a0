// Stand-in for Minecraft's SoundManager: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Plays sounds; here it records them in order. */
public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    /** play */
    public void method_4873(class_1113 sound) {
        played.add(sound);
    }
}
