/*
 * Runs the server's Main on a separate thread, feeds it console lines through a pipe and polls the
 * text it prints for expected lines. start opens a fresh pipe and records where this run's output
 * begins in the shared buffer. send writes lines into the pipe, since returns only this run's
 * text, and stop sends stop and waits for the thread. The three tests cover admin waypoint editing
 * with trust and a restart on the same world folder, the login version check, and forwarding of
 * personal waypoints.
 */
package com.example.waypointsserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.waypointsserver.event.ModVerifyTracker;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the stand-in server line by line, as a person at its console would.
class ServerJobsTest {
    /**
     * A new folder per test; both runs within one test share it, which is what lets the restart
     * see saved data.
     */
    @TempDir
    Path world;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PipedOutputStream console;
    private Thread server;
    private int from;

    private void start() throws Exception {
        console = new PipedOutputStream();
        // Main's readLine blocks on this pipe until send writes to it, so the server waits for
        // input between commands.
        BufferedReader in = new BufferedReader(new InputStreamReader(new PipedInputStream(console), UTF_8));
        from = printed.size();
        server = new Thread(() -> {
            try {
                Main.run(world, in, new PrintStream(printed, true, UTF_8));
            } catch (Exception e) {
                // The wrapped exception only ends the thread, so the test sees the failure as an
                // await timeout.
                throw new RuntimeException(e);
            }
        });
        server.start();
    }

    private void send(String... lines) throws Exception {
        for (String line : lines) console.write((line + "\n").getBytes(UTF_8));
        console.flush();
    }

    private void stop() throws Exception {
        send("stop");
        server.join();
    }

    private String since() {
        return printed.toString(UTF_8).substring(from);
    }

    private void await(BooleanSupplier done, String what) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds; on timeout the failure message holds everything
        // printed since start.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, "waited for " + what + ", printed:\n" + since());
    }

    private void await(String... texts) throws InterruptedException {
        // Texts are waited for one after another, but each is searched for in the whole run's
        // output, so the order in which they appeared is not checked.
        for (String text : texts) await(() -> since().contains(text), text);
    }

    @Test
    void adminWaypointsAndTrustAreSyncedAndSurviveRestart() throws Exception {
        start();
        // Nomad joins with version none, so without the mod; the end of this part asserts it never
        // got a sync.
        send("join Alice 1.0.3", "join Bob 1.0.3", "join Nomad none");
        await("[Alice] sync: allowPersonal=true, 0 waypoint(s)", "[Bob] sync: allowPersonal=true, 0 waypoint(s)");
        // Bob's add fails because he is neither op nor trusted yet; Alice is opped and moved, so
        // Spawn is stored at 10, 64, -5.
        send("as Bob wpadmin add Nope", "op Alice", "tp Alice 10 64 -5", "as Alice wpadmin add Spawn");
        await("[Bob] chat: Unknown or incomplete command: wpadmin add Nope", "[Alice] chat: Admin waypoint 'Spawn' created!",
            "[Bob] sync: allowPersonal=true, 1 waypoint(s): Spawn (10.0, 64.0, -5.0)");
        send("wpadmin trust Bob", "tp Bob 1 2 3", "as Bob wpadmin add Mine", "as Bob wpadmin list");
        await("[Server] Player 'Bob' can now create admin waypoints", "[Bob] chat: You now have permission",
            "[Bob] chat: Admin waypoints (2):", "[Bob] chat:  - Mine (1.0, 2.0, 3.0)");
        send("as Bob wpadmin remove Spawn", "wpadmin remove Nowhere", "gamerule allowPersonalWaypoints false", "wpadmin sync");
        await("[Bob] chat: Waypoint 'Spawn' deleted!", "[Server] Waypoint 'Nowhere' not found",
            "[Alice] sync: allowPersonal=true, 1 waypoint(s): Mine (1.0, 2.0, 3.0)",
            "[Alice] sync: allowPersonal=false, 1 waypoint(s): Mine", "[Server] Waypoints synced to all players");
        assertFalse(since().contains("[Nomad] sync"));
        stop();

        // This second run uses the same folder. Bob is not op in it, so his list succeeding and
        // showing Mine proves that both the waypoint and his trust were saved and loaded.
        start();
        send("join Bob 1.0.3", "as Bob wpadmin list", "wpadmin untrust Bob", "as Bob wpadmin add Again");
        await("[Bob] chat:  - Mine (1.0, 2.0, 3.0)", "[Bob] chat: Your admin waypoint permission has been removed.",
            "[Bob] chat: Unknown or incomplete command: wpadmin add Again");
        stop();
    }

    @Test
    void loginCheckKicksPlayersWithoutTheModOrWithAnOlderOne() throws Exception {
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(UTF_8));
        start();
        // Carl's 1.0.1 is below the minimum named later, yet he is synced while
        // requireWaypointsMod is off.
        send("join Alice 1.0.3", "join Nora none", "join Carl 1.0.1");
        await("[Alice] sync:", "[Carl] sync:");
        assertTrue(ModVerifyTracker.isVerified(alice));
        send("leave Alice");
        await(() -> !ModVerifyTracker.isVerified(alice), "Alice forgotten");
        // Waits 11 seconds before checking that Nora, who has no mod, was neither kicked nor
        // synced in that time.
        Thread.sleep(11_000);
        send("wpadmin trust Nora");
        await("[Server] Player 'Nora' can now");
        assertFalse(since().contains("[Nora] kicked") || since().contains("[Nora] sync"));

        // Boris's locale ru_ru gives his kick a localized text. Dana's 1.0.10 must pass against
        // 1.0.3, which a plain string comparison would fail, since '1' sorts before '3' at the
        // fifth character.
        send("gamerule requireWaypointsMod true", "join Bob none", "join Boris none ru_ru", "join Kurt 1.0.1", "join Dana 1.0.10");
        await("[Dana] sync:", "[Kurt] kicked: Outdated Simple Waypoints! Your version: 1.0.1 Minimum required: 1.0.3",
            "[Bob] kicked: Simple Waypoints required!", "[Boris] kicked: Simple Waypoints обязателен!");
        assertFalse(since().contains("[Dana] kicked"));
        stop();
    }

    @Test
    void personalWaypointsReachOnlyVerifiedPlayersWhileAllowed() throws Exception {
        start();
        send("join Alice 1.0.3", "join Bob 1.0.3");
        await("[Alice] sync:", "[Bob] sync:");
        // None of the Cave shares may arrive: one goes to Cara just after she joins, one to Ghost
        // who is not online, and one to Bob while the rule is off. Only Home, sent after the rule
        // is back on, is expected.
        send("join Cara 1.0.3", "share Alice Cara Cave 4 5 6", "share Alice Ghost Cave 4 5 6",
            "gamerule allowPersonalWaypoints false", "share Alice Bob Cave 4 5 6",
            "gamerule allowPersonalWaypoints true", "share Alice Bob Home 1 2 3");
        await("[Bob] personal from Alice: Home (1.0, 2.0, 3.0)");
        assertFalse(since().contains("Cave"));
        stop();
    }
}
