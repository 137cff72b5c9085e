/*
 * On login, clears the player's verification entry and starts a daemon thread. After two seconds,
 * it asks the client up to ten times, one second apart, to report its mod version, and stops
 * asking once ModVerifyTracker has an entry. The worker only sleeps and schedules; every send and
 * the final decision run on the server thread through server.execute. If the REQUIRE_MOD gamerule
 * is set, unverified players and players older than 1.0.3 are kicked. Without the gamerule,
 * unverified players get no sync. All other players get a waypoint sync.
 */
package com.example.waypointsserver.event;

import com.example.waypointsserver.WaypointsServer;
import com.example.waypointsserver.command.ServerWaypointCommand;
import com.example.waypointsserver.gamerule.WaypointGamerules;
import com.example.waypointsserver.network.CheckVersionPacket;
import com.example.waypointsserver.network.ServerNetworkHandler;
import com.example.waypointsserver.util.Messages;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "waypoints_server")
public class PlayerJoinEvent {

    /**
     * Worst case, the final decision runs about 12 seconds after login: 2000 ms, plus ten 1000 ms
     * sleeps.
     */
    private static final long INITIAL_DELAY_MS = 2000;
    private static final long RETRY_INTERVAL_MS = 1000;
    private static final int MAX_VERIFY_ATTEMPTS = 10;
    private static final String REQUIRED_VERSION = "1.0.3";

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        UUID playerId = player.m_20148_();

        // Drops any entry left from an earlier session, so only a reply to this session's requests
        // counts as verified.
        ModVerifyTracker.removePlayer(playerId);

        Thread verifyThread = new Thread(() -> {
            try {
                Thread.sleep(INITIAL_DELAY_MS);

                for (int attempt = 1; attempt <= MAX_VERIFY_ATTEMPTS; attempt++) {
                    // Read on the worker thread. The reply is recorded in a ConcurrentHashMap, so
                    // the entry becomes visible here without extra locking.
                    if (ModVerifyTracker.isVerified(playerId)) break;

                    int currentAttempt = attempt;
                    server.execute(() -> {
                        // The player is looked up by UUID on every task, not captured, so a player
                        // who has logged out is skipped. The loop itself keeps scheduling until
                        // its attempts run out.
                        ServerPlayer current = server.m_6846_().m_11259_(playerId);
                        if (current == null) return;
                        // Checked again because a reply can arrive between the worker's check and
                        // this task running.
                        if (ModVerifyTracker.isVerified(playerId)) return;

                        WaypointsServer.LOGGER.info("Sending verify request to {} (attempt {}/{})",
                            current.m_7755_().getString(), currentAttempt, MAX_VERIFY_ATTEMPTS);
                        try {
                            ServerNetworkHandler.CHECK_CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> current),
                                new CheckVersionPacket(REQUIRED_VERSION)
                            );
                        } catch (Exception e) {
                            // A failed send is only logged; the next attempt retries.
                            WaypointsServer.LOGGER.info("Verify send failed for {} on attempt {}: {}",
                                current.m_7755_().getString(), currentAttempt, e.getMessage());
                        }
                    });

                    // The sleep starts whether or not the scheduled send has run yet.
                    Thread.sleep(RETRY_INTERVAL_MS);
                }

                // Also reached after an early break, so a player who replies on the first attempt
                // is handled without waiting out the remaining attempts.
                server.execute(() -> {
                    ServerPlayer current = server.m_6846_().m_11259_(playerId);
                    if (current == null) return;

                    boolean requireMod = server.m_129783_().m_46469_()
                        .m_46207_(WaypointGamerules.REQUIRE_MOD);
                    boolean verified = ModVerifyTracker.isVerified(playerId);

                    WaypointsServer.LOGGER.info("Final verify result for {}: requireMod={}, verified={}",
                        current.m_7755_().getString(), requireMod, verified);

                    if (!verified) {
                        if (requireMod) {
                            WaypointsServer.LOGGER.info("Kicking player {} - mod not verified",
                                current.m_7755_().getString());
                            current.f_8906_.m_9942_(
                                Component.m_237113_(Messages.kickNoMod(current)));
                        } else {
                            WaypointsServer.LOGGER.info("Player {} has no client mod, sync skipped",
                                current.m_7755_().getString());
                        }
                        return;
                    }

                    String version = ModVerifyTracker.getVersion(playerId);
                    // With the gamerule off, an older version is still synced; the version is
                    // compared only when kicking is possible.
                    if (requireMod && isOlder(version, REQUIRED_VERSION)) {
                        WaypointsServer.LOGGER.info("Kicking player {} - mod version {} is older than {}",
                            current.m_7755_().getString(), version, REQUIRED_VERSION);
                        current.f_8906_.m_9942_(
                            Component.m_237113_(Messages.kickWrongVersion(current, version, REQUIRED_VERSION)));
                        return;
                    }

                    ServerWaypointCommand.syncToPlayer(current);
                });
            } catch (InterruptedException e) {
                // Restores the interrupt flag and ends the thread, so no final decision is
                // scheduled.
                Thread.currentThread().interrupt();
            }
        }, "wp-verify-" + player.m_7755_().getString());
        // Daemon status means a pending verification never keeps the JVM from exiting.
        verifyThread.setDaemon(true);
        verifyThread.start();
    }

    // Compares part by part as numbers, so 1.0.10 is newer than 1.0.3
    private static boolean isOlder(String version, String required) {
        String[] have = version.split("\\."), need = required.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = Integer.parseInt(need[i]);
            if (a != b) return a < b;
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clears the entry so a later login starts unverified; login also clears it, in case
            // this event is missed.
            ModVerifyTracker.removePlayer(player.m_20148_());
        }
    }
}
