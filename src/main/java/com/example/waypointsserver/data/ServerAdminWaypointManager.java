/*
 * Keeps server-wide admin waypoints and a set of player UUIDs in memory and stores each as a
 * pretty-printed JSON array in a "waypoints_server" folder inside the world directory. Every add
 * or remove changes memory first. It then copies the collection on the calling thread and queues
 * the copy on one daemon writer thread. Because there is one writer, queued writes run in
 * submission order and the file ends up holding the last copy submitted. load replaces the
 * in-memory contents from disk. save writes the waypoints on the caller's thread. shutdown lets
 * queued writes finish, waiting up to five seconds.
 */
package com.example.waypointsserver.data;

import com.example.waypointsserver.WaypointsServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class ServerAdminWaypointManager {

    /**
     * A synchronized list locks each call, but iteration and streams also need the list's own
     * lock, so every copy and search below wraps them in synchronized (waypoints).
     */
    private final List<AdminWaypoint> waypoints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Backed by a ConcurrentHashMap, so it can be copied and iterated from any thread without a
     * lock; a copy may miss changes made while it is taken.
     */
    private final Set<UUID> trustedPlayers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Path dataDir;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    // Сохранение идёт в отдельном потоке — не тормозит игровой тик
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(r -> {
        // With a single thread, two queued saves never write the same file at once. Daemon status
        // means this thread never holds the JVM open, so pending writes rely on shutdown to
        // finish.
        Thread t = new Thread(r, "wp-save");
        t.setDaemon(true);
        return t;
    });

    private static final String WAYPOINTS_FILE = "admin_waypoints.json";
    private static final String TRUSTED_FILE   = "trusted_players.json";

    public ServerAdminWaypointManager(MinecraftServer server) {
        // createDirectories does nothing if the folder exists. A failure is only logged: later
        // loads then find no files, and each write fails and logs its own error.
        this.dataDir = server.m_129843_(LevelResource.f_78182_)
            .resolve("waypoints_server");
        try { Files.createDirectories(dataDir); }
        catch (Exception e) { WaypointsServer.LOGGER.error("Failed to create data dir", e); }
    }

    // ═══════════════════════════════════════════════════════════
    // Getters
    // ═══════════════════════════════════════════════════════════

    public List<AdminWaypoint> getWaypoints() {
        // Returns a copy taken under the lock, so callers cannot change the live list and do not
        // see later changes.
        synchronized (waypoints) { return Collections.unmodifiableList(new ArrayList<>(waypoints)); }
    }

    public Set<UUID> getTrustedPlayers() {
        return Collections.unmodifiableSet(new HashSet<>(trustedPlayers));
    }

    public boolean isTrusted(UUID playerId) {
        return trustedPlayers.contains(playerId);
    }

    // ═══════════════════════════════════════════════════════════
    // Mutations — сразу сохраняют асинхронно
    // ═══════════════════════════════════════════════════════════

    public void addTrusted(UUID playerId) {
        // Adding a UUID that is already present changes nothing, but a save is still queued.
        trustedPlayers.add(playerId);
        saveTrustedAsync();
    }

    public void removeTrusted(UUID playerId) {
        trustedPlayers.remove(playerId);
        saveTrustedAsync();
    }

    /**
     * The list accepts duplicates and checks no names here, so two waypoints may share a name;
     * findByName then returns the earlier one.
     */
    public void addWaypoint(AdminWaypoint wp) {
        waypoints.add(wp);
        saveAsync();
    }

    public void removeWaypoint(AdminWaypoint wp) {
        // Removes the first element equal to wp; if none matches, the list is unchanged but a save
        // is still queued.
        waypoints.remove(wp);
        saveAsync();
    }

    /**
     * Case-insensitive and in insertion order, so "SPAWN" finds a waypoint named "spawn". Returns
     * null when nothing matches.
     */
    public AdminWaypoint findByName(String name) {
        synchronized (waypoints) {
            return waypoints.stream()
                .filter(wp -> wp.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
        }
    }

    public void save() {
        // Синхронный снимок данных + синхронная запись
        List<AdminWaypoint> snapshot;
        // Only the waypoints are written here; the UUID set is saved only through
        // saveTrustedAsync.
        synchronized (waypoints) { snapshot = new ArrayList<>(waypoints); }
        saveWaypointsSync(snapshot);
    }

    // ═══════════════════════════════════════════════════════════
    // Async I/O
    // ═══════════════════════════════════════════════════════════

    private void saveAsync() {
        List<AdminWaypoint> snapshot;
        // The copy is taken at submit time, so the writer never iterates the live list and never
        // sees changes made after this call.
        synchronized (waypoints) { snapshot = new ArrayList<>(waypoints); }
        saveExecutor.submit(() -> saveWaypointsSync(snapshot));
    }

    private void saveTrustedAsync() {
        Set<UUID> snapshot = new HashSet<>(trustedPlayers);
        saveExecutor.submit(() -> saveTrustedSync(snapshot));
    }

    /**
     * createdBy is written only when non-null, and loadWaypoints reads a missing key back as null.
     * Any failure is logged and swallowed, so callers never see an exception.
     */
    private void saveWaypointsSync(List<AdminWaypoint> snapshot) {
        try {
            JsonArray array = new JsonArray();
            for (AdminWaypoint wp : snapshot) {
                JsonObject obj = new JsonObject();
                obj.addProperty("id", wp.getId().toString());
                obj.addProperty("name", wp.getName());
                obj.addProperty("x", wp.getX());
                obj.addProperty("y", wp.getY());
                obj.addProperty("z", wp.getZ());
                obj.addProperty("color", wp.getColor());
                obj.addProperty("visible", wp.isVisible());
                obj.addProperty("icon", wp.getIcon());
                if (wp.getCreatedBy() != null)
                    obj.addProperty("createdBy", wp.getCreatedBy().toString());
                array.add(obj);
            }
            Path file = dataDir.resolve(WAYPOINTS_FILE);
            // CREATE with TRUNCATE_EXISTING creates the file if it is absent and otherwise
            // replaces its whole contents.
            Files.writeString(file, gson.toJson(array), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            WaypointsServer.LOGGER.info("Saved {} admin waypoint(s)", snapshot.size());
        } catch (Exception e) {
            WaypointsServer.LOGGER.error("Failed to save admin waypoints", e);
        }
    }

    private void saveTrustedSync(Set<UUID> snapshot) {
        try {
            JsonArray array = new JsonArray();
            // The array order follows the set's iteration order, which is unspecified.
            for (UUID uuid : snapshot) array.add(uuid.toString());
            Path file = dataDir.resolve(TRUSTED_FILE);
            Files.writeString(file, gson.toJson(array), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            WaypointsServer.LOGGER.info("Saved {} trusted player(s)", snapshot.size());
        } catch (Exception e) {
            WaypointsServer.LOGGER.error("Failed to save trusted players", e);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Load
    // ═══════════════════════════════════════════════════════════

    public void load() {
        loadWaypoints();
        loadTrusted();
    }

    private void loadWaypoints() {
        Path file = dataDir.resolve(WAYPOINTS_FILE);
        // A missing file leaves the current in-memory contents as they are.
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            // A top-level value that is not an array throws before clear runs, so the existing
            // waypoints survive.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            // Clearing and refilling under one lock means readers never see a half-rebuilt list.
            // If one element fails to parse, the waypoints read before it stay in the list.
            synchronized (waypoints) {
                waypoints.clear();
                for (JsonElement el : array) {
                    JsonObject obj = el.getAsJsonObject();
                    UUID createdBy = null;
                    if (obj.has("createdBy") && !obj.get("createdBy").isJsonNull())
                        createdBy = UUID.fromString(obj.get("createdBy").getAsString());
                    AdminWaypoint wp = new AdminWaypoint(
                        UUID.fromString(obj.get("id").getAsString()),
                        obj.get("name").getAsString(),
                        obj.get("x").getAsDouble(), obj.get("y").getAsDouble(), obj.get("z").getAsDouble(),
                        obj.get("color").getAsInt(),
                        obj.has("visible") && obj.get("visible").getAsBoolean(),
                        obj.has("icon") ? obj.get("icon").getAsString() : "●",
                        createdBy
                    );
                    waypoints.add(wp);
                }
            }
            WaypointsServer.LOGGER.info("Loaded {} admin waypoint(s)", waypoints.size());
        } catch (Exception e) {
            WaypointsServer.LOGGER.error("Failed to load admin waypoints", e);
        }
    }

    private void loadTrusted() {
        Path file = dataDir.resolve(TRUSTED_FILE);
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            // Unlike the waypoint reload, this clear and refill holds no lock, so a reader on
            // another thread can see a partly filled set.
            trustedPlayers.clear();
            for (JsonElement el : array)
                trustedPlayers.add(UUID.fromString(el.getAsString()));
            WaypointsServer.LOGGER.info("Loaded {} trusted player(s)", trustedPlayers.size());
        } catch (Exception e) {
            WaypointsServer.LOGGER.error("Failed to load trusted players", e);
        }
    }

    // Вызывать при остановке сервера
    public void shutdown() {
        // shutdown refuses new tasks but runs those already queued. After five seconds,
        // shutdownNow interrupts the writer and drops anything still waiting. Any later mutation's
        // submit throws RejectedExecutionException.
        saveExecutor.shutdown();
        try { if (!saveExecutor.awaitTermination(5, TimeUnit.SECONDS)) saveExecutor.shutdownNow(); }
        catch (InterruptedException e) { saveExecutor.shutdownNow(); Thread.currentThread().interrupt(); }
    }
}
