/*
 * Checks that a picture's last shown frame is kept as a cover across game processes. A child JVM
 * running main shows a URL picture from a local HTTP server and exits once a cover file is on
 * disk. This process then starts a new session in the same directory. The server answers only the
 * first download and holds later ones until the test ends, so the new session can show the four
 * pixels only from the saved cover.
 */
package com.quavoro.minepapers;

import static com.quavoro.minepapers.PictureShowTest.BLUE;
import static com.quavoro.minepapers.PictureShowTest.GREEN;
import static com.quavoro.minepapers.PictureShowTest.RED;
import static com.quavoro.minepapers.PictureShowTest.WHITE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Covers: the frame a picture showed is saved, and the next game session shows it before the source loads. */
class CoversTest {

    @TempDir
    Path dir;

    @Test
    void newSessionShowsLastFrameAtOnce() throws Exception {
        byte[] png = PictureShowTest.image("png", 2, RED, GREEN, BLUE, WHITE);
        AtomicInteger downloads = new AtomicInteger();
        CountDownLatch hold = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets a held request block its own thread without stopping other
        // connections.
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            // Only the first session's download is answered; later ones wait until the end.
            if (downloads.getAndIncrement() > 0) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    return;
                }
            }
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/pic.png";
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The child gets the same class path and class loader setting, so main starts its own
            // game in the shared directory.
            Process first = new ProcessBuilder(java, "-Djava.system.class.loader=standin.launch.LaunchLoader", "-cp", System.getProperty("java.class.path"),
                    CoversTest.class.getName(), dir.toString(), url).inheritIO().start();
            // A timeout or a nonzero exit means no finished cover appeared within main's polling.
            assertTrue(first.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, first.exitValue());

            PictureShowTest.session = TestGame.start(dir);
            var picture = PictureShowTest.place(frame(url));
            // The source download is still held at this point, so these pixels can only come from
            // the cover.
            assertArrayEquals(new int[]{RED, GREEN, BLUE, WHITE}, PictureShowTest.pixels(PictureShowTest.shown(picture, t -> true)));
        } finally {
            // Releasing the latch in finally lets any held handler return before the server stops.
            hold.countDown();
            http.stop(0);
        }
    }

    static PictureFrame frame(String url) {
        PictureFrame f = new PictureFrame();
        f.source = PictureSettings.SOURCE_URL;
        f.imageUrl = url;
        return f;
    }

    /** The first session, in its own game process: shows the picture until its cover is on disk. */
    public static void main(String[] args) throws Exception {
        PictureShowTest.session = TestGame.start(Path.of(args[0]));
        PictureShowTest.shown(PictureShowTest.place(frame(args[1])), t -> true);
        File covers = new File(args[0], "minepapers-cache/covers");
        // Polls up to 500 times, 10 ms apart, so about five seconds.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            String[] names = covers.list();
            // A name ending in .tmp is a cover still being written, so only a finished name
            // counts; exit code 0 tells the parent test to go on.
            if (names != null && names.length > 0 && !names[0].endsWith(".tmp")) System.exit(0);
        }
        System.exit(1);
    }
}
