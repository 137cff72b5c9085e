/*
 * Defines two boolean game rules in the player category and keeps their keys in static fields for
 * other code to read. Both fields stay null until register runs, so it must be called before
 * either key is used. Each rule's change callback logs the new value, and the personal-waypoint
 * rule also pushes a fresh sync to players.
 */
package com.example.waypointsserver.gamerule;

import com.example.waypointsserver.WaypointsServer;
import com.example.waypointsserver.command.ServerWaypointCommand;

import net.minecraft.world.level.GameRules;

public class WaypointGamerules {
    public static GameRules.Key<GameRules.BooleanValue> REQUIRE_MOD;
    public static GameRules.Key<GameRules.BooleanValue> ALLOW_PERSONAL_WAYPOINTS;

    public static void register() {
        REQUIRE_MOD = GameRules.m_46189_(
            "requireWaypointsMod",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46252_(false, (server, value) -> {
                WaypointsServer.LOGGER.info("requireWaypointsMod changed to {}", value.m_46223_());
            })
        );

        // Defaults to true, unlike the rule above, which starts false.
        ALLOW_PERSONAL_WAYPOINTS = GameRules.m_46189_(
            "allowPersonalWaypoints",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46252_(true, (server, value) -> {
                WaypointsServer.LOGGER.info("allowPersonalWaypoints changed to {}", value.m_46223_());
                // Re-sync to all players so they receive the new rule state
                ServerWaypointCommand.broadcastSync(server);
            })
        );

        WaypointsServer.LOGGER.info("Waypoint gamerules registered");
    }
}
