// Stand-in for Minecraft's MinecraftServer: world folder, players, overworld and one server thread.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public final PrintStream out;
    private final Path world;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel();
    private Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> thread = new Thread(r, "Server thread"));

    public MinecraftServer(Path world, PrintStream out) {
        this.world = world;
        this.out = out;
    }

    /**
     * Ignores the resource and returns the world folder itself, where the real server resolves the
     * resource inside that folder.
     */
    public Path m_129843_(LevelResource resource) { return world; }

    public PlayerList m_6846_() { return playerList; }

    public ServerLevel m_129783_() { return overworld; }

    // A task's error is printed and the server goes on, as a real server does.
    public void execute(Runnable task) {
        Runnable guarded = () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                out.println("[Server] Error: " + e);
            }
        };
        if (Thread.currentThread() == thread) guarded.run();
        else if (!executor.isShutdown()) executor.execute(guarded);
    }

    void stop() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.MINUTES);
    }
}
