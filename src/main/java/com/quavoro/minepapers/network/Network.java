/*
 * Registers every custom packet type with its codec and handler. The seven serverbound payloads
 * each go to their own static handle method. The two clientbound payloads, a hash list and a file
 * chunk, are unpacked and passed to MinePapers.proxy, so client behaviour depends on which proxy
 * is installed.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    private Network() {}

    public static void register(RegisterPayloadHandlersEvent e) {
        // Both sides register under this version string, so changing it makes peers on the old
        // value incompatible.
        PayloadRegistrar r = e.registrar("1"); // protocol version

        r.playToServer(PacketSaveFrame.TYPE, PacketSaveFrame.CODEC, (p, c) -> PacketSaveFrame.handle(p, c));
        r.playToServer(PacketOfferFiles.TYPE, PacketOfferFiles.CODEC, (p, c) -> PacketOfferFiles.handle(p, c));
        r.playToServer(PacketFileChunk.Upload.TYPE, PacketFileChunk.Upload.CODEC, (p, c) -> PacketFileChunk.Upload.handle(p, c));
        r.playToServer(PacketHashes.Request.TYPE, PacketHashes.Request.CODEC, (p, c) -> PacketHashes.Request.handle(p, c));
        r.playToServer(PacketBreakPicture.TYPE, PacketBreakPicture.CODEC, (p, c) -> PacketBreakPicture.handle(p, c));
        r.playToServer(PacketOpenFrame.TYPE, PacketOpenFrame.CODEC, (p, c) -> PacketOpenFrame.handle(p, c));
        r.playToServer(PacketPasteMaterials.TYPE, PacketPasteMaterials.CODEC, (p, c) -> PacketPasteMaterials.handle(p, c));

        // Passes only the hash list on to the proxy, which decides which files to offer or upload.
        r.playToClient(PacketHashes.Need.TYPE, PacketHashes.Need.CODEC, (p, c) -> MinePapers.proxy.onFilesNeeded(p.hashes()));
        // Total and offset travel with each chunk, so the receiver can place the data inside the
        // file identified by the hash.
        r.playToClient(PacketFileChunk.TYPE, PacketFileChunk.CODEC,
                (p, c) -> MinePapers.proxy.onFileChunk(p.hash(), p.total(), p.offset(), p.data()));
    }
}
