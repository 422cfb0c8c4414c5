package com.caldedor.vs4_2.online;

import app.game.core.Config;
import app.game.core.RoomSocketManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.rules.ExternalResource;

/**
 * The game-server stand-in (stubs/server/server.js) on free loopback ports for one test: Config's servers point at
 * it (server i on port + i) and it stops after the test. Needs `npm ci --prefix stubs/server` once.
 */
public class GameServer extends ExternalResource {
    /**
     * Number of node processes; server i listens on port + i.
     */
    final int count;
    String minVersion;
    final List<Process> processes = new ArrayList<>();
    public int port;

    public GameServer() {
        this(1, "1");
    }

    /** count servers on consecutive ports; clients below minVersion get "low". */
    public GameServer(int count, String minVersion) {
        this.count = count;
        this.minVersion = minVersion;
    }

    @Override
    protected void before() throws Exception {
        // A socket left open by an earlier test would keep reaching the ports that test used.
        dropSocket(); // an earlier test's socket, to another port
        port = freePorts();
        for (int i = 0; i < count; i++) {
            ProcessBuilder pb = new ProcessBuilder("node", new File("stubs/server/server.js").getAbsolutePath(), "" + (port + i))
                    .redirectErrorStream(true);
            pb.environment().put("MIN_VERSION", minVersion);
            Process p = pb.start();
            processes.add(p);
            // Kills node if the JVM exits without after() running.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Blocks until the process prints its first line. With stderr merged in, a start-up
            // error becomes that line and lands in the exception message. Null means node exited
            // without printing.
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            if (line == null || !line.contains("stand-in")) throw new IllegalStateException("server.js: " + line);
        }
        System.setProperty("vs4.server.port", "" + port);
        // Both fields point at server 0; tests reach server 1 and on only through url(i).
        Config.serverUrl = Config.serverAddress = url(0);
    }

    @Override
    protected void after() {
        dropSocket();
        // Resets the room state so the next test does not start mid-flow.
        RoomSocketManager.pendingState = "fs_nothing";
        for (Process p : processes) p.destroy();
        System.clearProperty("vs4.server.port");
    }

    static void dropSocket() {
        if (RoomSocketManager.socket != null) RoomSocketManager.socket.close();
        RoomSocketManager.socket = null;
    }

    public String url(int server) {
        return "http://127.0.0.1:" + (port + server) + "/";
    }

    /** A REST call as another client makes it: GET when form is null, else a form POST. */
    public String call(int server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url(server) + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Returns p only if p + 1 also binds, so servers 0 and 1 get neighbouring ports. Both probe
     * sockets are closed again before returning.
     */
    static int freePorts() throws Exception {
        while (true) {
            int p;
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
            try (ServerSocket s = new ServerSocket(p + 1)) {
                return p;
            } catch (Exception busy) {
                // try another pair
            }
        }
    }
}
