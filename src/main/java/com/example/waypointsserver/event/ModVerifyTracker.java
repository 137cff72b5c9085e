/*
 * Static map, shared across the process, from a player's UUID to the version string reported for
 * that player. A player counts as verified whenever an entry exists, whatever the version. A later
 * markVerified replaces the earlier version.
 */
package com.example.waypointsserver.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ModVerifyTracker {
    private static final Map<UUID, String> verifiedPlayers = new ConcurrentHashMap<>();

    public static void markVerified(UUID playerId, String version) {
        verifiedPlayers.put(playerId, version);
    }

    public static boolean isVerified(UUID playerId) {
        return verifiedPlayers.containsKey(playerId);
    }

    public static String getVersion(UUID playerId) {
        return verifiedPlayers.get(playerId);
    }

    public static void removePlayer(UUID playerId) {
        verifiedPlayers.remove(playerId);
    }

    public static void clear() {
        verifiedPlayers.clear();
    }
}
