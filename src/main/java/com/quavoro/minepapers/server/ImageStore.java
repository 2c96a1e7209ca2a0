package com.quavoro.minepapers.server;

import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.picture.PictureSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * File sharing server: stores received files under the world save, grants
 * uploads only for files a player was asked for, and streams files to players
 * that request them, a limited number of chunks per server tick. Deliberately
 * platform-free.
 */
public final class ImageStore {
    private static final Logger LOG = LogManager.getLogger("minepapers");

    /** Chunks sent to one player per server tick. */
    private static final int CHUNKS_PER_PLAYER_TICK = 3;
    /** Chunks sent to all players together per server tick. */
    private static final int CHUNKS_PER_TICK = 24;
    /** Length of one SHA-1 hash in bytes. */
    private static final int HASH_BYTES = 20;
    /** Largest file accepted from a client. */
    private static final int MAX_FILE_BYTES = 16777216;
    /** Size of one download chunk. */
    private static final int CHUNK_BYTES = 32768;
    /** Directory inside the world save that holds the files. */
    private static final String DIR = "minepapers";

    private static ServerHost host;

    /** Changes received but not fully uploaded yet, to be applied later. */
    private static final List<Offer> OFFERS = new ArrayList<>();
    private static final Map<UUID, Peer> PEERS = new HashMap<>();
    private static Path dir;

    private ImageStore() {
    }

    public static void install(ServerHost h) {
        host = h;
    }

    /** Server stopped / switched worlds — drop all session state. */
    public static void reset() {
        OFFERS.clear();
        PEERS.clear();
        dir = null;
    }

    public static void logout(UUID player) {
        PEERS.remove(player);
    }

    /** A player announces a changed frame; {@code world} is UUID (item) or dimension key. */
    public static void offer(UUID uuid, Object player, Object world, int target,
                             String key, byte[] hashes) {
        PictureSettings frame = host.frame(world, target);
        if (frame == null || !key.equals(frame.getOriginKey())) {
            // Unknown frame or origin key mismatch: no list, no file uploads.
            return;
        }
        // Only the latest set per frame: a new offer replaces the old one.
        OFFERS.removeIf(o -> o.isFor(world, target));
        Offer offer = new Offer(world, target, key, hashes);

        // Request only the files the server is missing.
        Set<String> missing = new LinkedHashSet<>();
        for (int i = 0; i < hashes.length; i += HASH_BYTES) {
            String hash = SharedImage.hex(hashes, i, HASH_BYTES);
            if (!has(hash)) {
                missing.add(hash);
            }
        }
        if (missing.isEmpty()) {
            apply(offer);
            return;
        }
        OFFERS.add(offer);
        peer(uuid, player).allowedUploads.addAll(missing);
        byte[] need = new byte[missing.size() * HASH_BYTES];
        int offset = 0;
        for (String hash : missing) {
            System.arraycopy(SharedImage.unhex(hash), 0, need, offset, HASH_BYTES);
            offset += HASH_BYTES;
        }
        host.sendNeed(player, need);
    }

    /** Receive one chunk of an uploaded file; verify the hash when complete. */
    public static void upload(UUID uuid, String name, byte[] hash,
                              int total, int offset, byte[] data) {
        String hex = SharedImage.hex(hash);
        Peer peer = PEERS.get(uuid);
        if (peer == null || !peer.allowedUploads.contains(hex)) {
            return; // unsolicited upload
        }
        Partial partial = peer.uploads.get(hex);
        if (partial == null) {
            if (total < 0 || total > MAX_FILE_BYTES) {
                return;
            }
            partial = new Partial(total);
            peer.uploads.put(hex, partial);
        }
        if (total != partial.data.length || offset < 0
                || offset > partial.data.length - data.length) {
            return;
        }
        System.arraycopy(data, 0, partial.data, offset, data.length);
        partial.received += data.length;
        if (partial.received < total) {
            return;
        }
        peer.uploads.remove(hex);
        peer.allowedUploads.remove(hex);
        if (!Arrays.equals(SharedImage.sha1(partial.data), hash)) {
            // Corrupt upload: the hash doesn't match
            LOG.warn("\u041a\u0430\u0440\u0442\u0438\u043d\u043a\u0430 \u043e\u0442 {} \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0435\u043d\u0430 \u043f\u0440\u0438 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0435 ({})",
                    name, hex);
            return;
        }
        if (store(hex, partial.data)) {
            checkOffers();
        }
    }

    /** Apply pending changes whose files are now all present. */
    private static void checkOffers() {
        for (Iterator<Offer> it = OFFERS.iterator(); it.hasNext(); ) {
            Offer offer = it.next();
            if (offer.isComplete()) {
                it.remove();
                apply(offer);
            }
        }
    }

    /** Hand the final set to the frame if it still has the same origin key. */
    private static void apply(Offer offer) {
        PictureSettings frame = host.frame(offer.world, offer.target);
        if (frame == null || !offer.key.equals(frame.getOriginKey())) {
            return;
        }
        host.shareFiles(offer.world, offer.target, offer.hashes);
    }

    /** A player asks for files it knows about but doesn't have. */
    public static void request(UUID uuid, Object player, byte[] hashes) {
        Peer peer = peer(uuid, player);
        for (int i = 0; i < hashes.length; i += HASH_BYTES) {
            peer.downloads.add(SharedImage.hex(hashes, i, HASH_BYTES));
        }
    }

    /** Server tick: distribute files one chunk at a time within the budget. */
    public static void tick() {
        if (PEERS.isEmpty()) {
            return;
        }
        int budget = CHUNKS_PER_TICK;
        for (Peer peer : PEERS.values()) {
            for (int i = 0; i < CHUNKS_PER_PLAYER_TICK && budget > 0; i++) {
                if (peer.current == null) {
                    Iterator<String> it = peer.downloads.iterator();
                    if (!it.hasNext()) {
                        break;
                    }
                    String hash = it.next();
                    it.remove();
                    // null data: the file is missing on the server — tell the client too
                    peer.current = new Transfer(hash, read(hash));
                }
                Transfer transfer = peer.current;
                budget--;
                if (transfer.data == null) {
                    host.sendChunk(peer.player, transfer.hash, -1, 0, new byte[0]);
                    peer.current = null;
                    continue;
                }
                int length = Math.min(CHUNK_BYTES,
                        transfer.data.length - transfer.offset);
                host.sendChunk(peer.player, transfer.hash, transfer.data.length, transfer.offset,
                        Arrays.copyOfRange(transfer.data, transfer.offset, transfer.offset + length));
                transfer.offset += length;
                if (transfer.offset >= transfer.data.length) {
                    peer.current = null;
                }
            }
        }
    }

    private static Path dir() {
        if (dir == null) {
            dir = new File(host.worldDir(), DIR).toPath();
        }
        return dir;
    }

    private static boolean has(String hash) {
        return Files.isRegularFile(dir().resolve(hash));
    }

    private static byte[] read(String hash) {
        try {
            return Files.readAllBytes(dir().resolve(hash));
        } catch (IOException ignored) {
            return null;
        }
    }

    private static boolean store(String hash, byte[] data) {
        try {
            Files.createDirectories(dir());
            Files.write(dir().resolve(hash), data);
            return true;
        } catch (IOException e) {
            LOG.warn("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0443 "
                    + hash, e);
            return false;
        }
    }

    private static Peer peer(UUID uuid, Object player) {
        Peer peer = PEERS.get(uuid);
        if (peer == null) {
            peer = new Peer();
            PEERS.put(uuid, peer);
        }
        peer.player = player;
        return peer;
    }

    /** Upload permissions and download queue of one player. */
    private static final class Peer {
        Object player;
        final Set<String> allowedUploads = new HashSet<>();
        final Map<String, Partial> uploads = new HashMap<>();
        final Set<String> downloads = new LinkedHashSet<>();
        Transfer current;
    }

    /** A file being re-assembled from chunks. */
    private static final class Partial {
        final byte[] data;
        int received;

        Partial(int size) {
            data = new byte[size];
        }
    }

    /** A download in progress: how much of the file was already sent. */
    private static final class Transfer {
        final byte[] hash;
        final byte[] data;
        int offset;

        Transfer(String hash, byte[] data) {
            this.hash = SharedImage.unhex(hash);
            this.data = data;
        }
    }

    /** A pending set change waiting for its files to finish uploading. */
    private static final class Offer {
        /** UUID of the owner (held picture) or dimension key (placed picture). */
        final Object world;
        final int target;
        final String key;
        final byte[] hashes;

        Offer(Object world, int target, String key, byte[] hashes) {
            this.world = world;
            this.target = target;
            this.key = key;
            this.hashes = hashes;
        }

        boolean isFor(Object world, int target) {
            return this.world.equals(world) && this.target == target;
        }

        boolean isComplete() {
            for (int i = 0; i < hashes.length; i += HASH_BYTES) {
                if (!has(SharedImage.hex(hashes, i, HASH_BYTES))) {
                    return false;
                }
            }
            return true;
        }
    }
}
