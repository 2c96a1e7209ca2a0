package com.quavoro.minepapers.server;

import com.quavoro.minepapers.picture.PictureSettings;

import java.io.File;

/**
 * Server operations {@link ImageStore} needs and cannot implement itself:
 * finding the frame a {@code (world, target)} pair points to, storing the
 * changed file set, and sending packets to a single recipient. No Minecraft
 * API: implementations convert the {@code Object world} token (UUID for held
 * pictures, dimension key for placed ones) into their own types.
 */
public abstract class ServerHost {
    /** Root directory of the current world save (null while no world is open). */
    public abstract File worldDir();

    /** Settings of the frame at (world, target), or null if it doesn't exist anymore. */
    public abstract PictureSettings frame(Object world, int target);

    /** Store the new set on the frame and mark its settings as changed. */
    public abstract void shareFiles(Object world, int target, byte[] hashes);

    /** Tell one recipient which file hashes it has to upload (Need). */
    public abstract void sendNeed(Object recipient, byte[] hashes);

    /** Send one file chunk to a recipient; total = -1 when the file is missing. */
    public abstract void sendChunk(Object recipient, byte[] hash, int total, int offset, byte[] data);
}
