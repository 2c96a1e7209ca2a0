// Stand-in host: the launch class loader (in the game, Fabric's), which starts Mixin and passes classes through it.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Loads the game, stand-in and mod classes itself, each through Mixin's transformer; Mixin, ASM,
 * this package and the other libraries come from the parent. Before its first class, Mixin starts
 * with the mixin configs every fabric.mod.json names, for this launch's side. It is the system
 * class loader in tests ({@code -Djava.system.class.loader}, the client side); {@link #relaunch}
 * puts a start command under it.
 */
public final class LaunchLoader extends ClassLoader {

    private static final String[] OWN = {"net.minecraft.", "net.fabricmc.", "com.mojang.", "com.quavoro.", "standin."};

    /** The loader the game runs in. */
    static LaunchLoader instance;
    /** Made by Mixin's transformer factory, offered to the service. */
    static IMixinTransformer transformer;
    /** The mixin configs the mods named. */
    private static final Set<Config> configs = new LinkedHashSet<>();
    /** The classes Mixin changed as they loaded. */
    private static final Set<String> woven = Collections.synchronizedSet(new LinkedHashSet<>());

    private final boolean client;
    private boolean started;

    static {
        registerAsParallelCapable();
    }

    /** The system class loader of a test run: the client side. */
    public LaunchLoader(ClassLoader parent) {
        this(parent, true);
    }

    private LaunchLoader(ClassLoader parent, boolean client) {
        super(parent);
        this.client = client;
        instance = this;
    }

    /** Runs mainClass.main(args) again, this time loaded by a LaunchLoader for the client or the server side. */
    public static void relaunch(String mainClass, String[] args, boolean client) throws Exception {
        LaunchLoader loader = new LaunchLoader(LaunchLoader.class.getClassLoader(), client);
        Thread.currentThread().setContextClassLoader(loader);
        Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }

    /** Whether the class was loaded by a LaunchLoader. */
    public static boolean launched(Class<?> type) {
        return type.getClassLoader() instanceof LaunchLoader;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!own(name)) return super.loadClass(name, resolve);
        startMixin();
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                byte[] bytes = bytes(name);
                if (bytes == null) throw new ClassNotFoundException(name);
                byte[] read = bytes;
                if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
                if (bytes != read) woven.add(name);
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(type);
            return type;
        }
    }

    /**
     * Mixin starts with the side (a config's "client" list applies on the client only) and the
     * mods' configs, then moves through its INIT and DEFAULT phases; from then on classes are woven.
     */
    private synchronized void startMixin() {
        if (started) return;
        started = true;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        try {
            for (URL url : Collections.list(getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            configs.addAll(Mixins.getConfigs());
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin did not start", e);
        }
    }

    /** The mixin configs the mods named; once Mixin has started, each targets what its mixins for this side target. */
    public static Set<Config> configs() {
        return Collections.unmodifiableSet(configs);
    }

    /** Whether Mixin changed the class as it loaded. */
    public static boolean woven(String name) {
        return woven.contains(name);
    }

    private static boolean own(String name) {
        if (name.startsWith("standin.launch.")) return false;
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    /** The class file as it is on the classpath, or null. */
    byte[] bytes(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
