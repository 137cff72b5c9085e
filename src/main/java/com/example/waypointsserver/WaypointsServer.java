/*
 * Connects the waypoint mod to the server's lifecycle. The constructor registers network channels
 * and gamerules, then subscribes this instance to the Forge event bus. From there, server start
 * creates and loads the admin waypoint manager, command registration adds the wpadmin tree, and
 * server stop saves the manager, shuts it down and clears the verify tracker. The manager is a
 * static field that stays null until the first server start, and all other code reaches it through
 * getManager.
 */
package com.example.waypointsserver;

import com.example.waypointsserver.command.ServerWaypointCommand;
import com.example.waypointsserver.data.ServerAdminWaypointManager;
import com.example.waypointsserver.event.ModVerifyTracker;
import com.example.waypointsserver.gamerule.WaypointGamerules;
import com.example.waypointsserver.network.ServerNetworkHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("waypoints_server")
public class WaypointsServer {
    public static final Logger LOGGER = LoggerFactory.getLogger("waypoints_server");

    /**
     * A fresh instance replaces this on each server start, so a reference kept from before then
     * still points at the previous run's manager.
     */
    private static ServerAdminWaypointManager manager;

    public WaypointsServer() {
        ServerNetworkHandler.register();
        WaypointGamerules.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static ServerAdminWaypointManager getManager() {
        return manager;
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        manager = new ServerAdminWaypointManager(event.getServer());
        manager.load();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ServerWaypointCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        manager.save();
        manager.shutdown();
        ModVerifyTracker.clear();
    }
}
