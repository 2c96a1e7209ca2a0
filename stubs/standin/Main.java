// Stand-in host: the start command.
package standin;

import standin.launch.LaunchLoader;

/**
 * {@code client [runDir] [ticks]}: the loader with both entrypoints, an integrated server and one
 * client player. {@code server [runDir] [ticks]}: the main entrypoint and the server only; no
 * client class is loaded. runDir defaults to run/, ticks to 100.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Started by java or exec:java: once more under the LaunchLoader, which applies the mixins
        if (!LaunchLoader.launched(Main.class)) {
            LaunchLoader.relaunch(Main.class.getName(), args, args.length == 0 || !args[0].equals("server"));
            return;
        }
        String side = args.length > 0 ? args[0] : "client";
        String runDir = args.length > 1 ? args[1] : "run";
        int ticks = args.length > 2 ? Integer.parseInt(args[2]) : 100;
        switch (side) {
            case "client" -> ClientMain.run(runDir, ticks);
            case "server" -> ServerMain.run(runDir, ticks);
            default -> {
                System.err.println("usage: Main client|server [runDir] [ticks]");
                System.exit(2);
            }
        }
    }
}
