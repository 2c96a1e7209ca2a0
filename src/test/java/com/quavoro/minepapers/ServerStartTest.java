package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {

    @TempDir
    Path dir;

    /** The dedicated server start runs the main entrypoint, selects only the common mixin and loads no client class. */
    @Test
    void dedicatedServerLoadsNoClientClass() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-verbose:class", "-cp", System.getProperty("java.class.path"),
                "standin.Main", "server", dir.toString(), "5").redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        assertTrue(out.contains("com.quavoro.minepapers.fabric.MinePapersFabric "), out);
        assertTrue(out.contains("registered item [minepapers:picture_frame]"), out);
        // Mixin selects the common mixin only: the client list is left to the client
        assertTrue(out.contains("minepapers.mixins.json targets net.minecraft.class_1734"), out);
        assertFalse(out.contains("targets net.minecraft.class_310"), out);
        assertFalse(out.contains("com.quavoro.minepapers.client."));
        assertFalse(out.contains("net.minecraft.class_310 "));
    }
}
