/*
 * Sets up three Forge simple channels under the waypoints_server namespace: one for admin waypoint
 * sync, one for the version check exchange and one for personal waypoints. It then binds each
 * packet class to its encoder, decoder and handler. Every channel announces protocol "1" and
 * accepts a client that reports the same version, reports the channel absent, or accepts vanilla,
 * so players without the mod can still connect. The server-side predicate accepts any version.
 * register must run during setup, before any packet is sent on these channels.
 */
package com.example.waypointsserver.network;

import com.example.waypointsserver.WaypointsServer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ServerNetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * A client that lacks a channel reports this absent marker, and the client predicates below
     * let that value pass.
     */
    private static final String ABSENT = NetworkRegistry.ABSENT.version();
    private static final String ACCEPTVANILLA = NetworkRegistry.ACCEPTVANILLA;

    public static final SimpleChannel SYNC_CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("waypoints_server", "sync"),
        () -> PROTOCOL_VERSION,
        clientVersion -> clientVersion.equals(PROTOCOL_VERSION) || clientVersion.equals(ABSENT) || clientVersion.equals(ACCEPTVANILLA),
        serverVersion -> true
    );

    public static final SimpleChannel CHECK_CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("waypoints_server", "check"),
        () -> PROTOCOL_VERSION,
        clientVersion -> clientVersion.equals(PROTOCOL_VERSION) || clientVersion.equals(ABSENT) || clientVersion.equals(ACCEPTVANILLA),
        serverVersion -> true
    );

    public static final SimpleChannel PERSONAL_CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("waypoints_server", "personal"),
        () -> PROTOCOL_VERSION,
        clientVersion -> clientVersion.equals(PROTOCOL_VERSION) || clientVersion.equals(ABSENT) || clientVersion.equals(ACCEPTVANILLA),
        serverVersion -> true
    );

    /**
     * Message ids are counted per channel, so each counter starts at 0. On CHECK_CHANNEL,
     * CheckVersionPacket gets id 0 and ModVerifyResponsePacket gets id 1. The receiving side must
     * register the same classes in the same order for these ids to match.
     */
    private static int syncId = 0;
    private static int checkId = 0;
    private static int personalId = 0;

    public static void register() {
        SYNC_CHANNEL.registerMessage(syncId++,
            SyncAdminWaypointsPacket.class,
            SyncAdminWaypointsPacket::encode,
            SyncAdminWaypointsPacket::decode,
            SyncAdminWaypointsPacket::handle
        );

        // Handshake: version check packet
        CHECK_CHANNEL.registerMessage(checkId++,
            CheckVersionPacket.class,
            CheckVersionPacket::encode,
            CheckVersionPacket::decode,
            CheckVersionPacket::handle
        );

        // Client response to mod presence check
        CHECK_CHANNEL.registerMessage(checkId++,
            ModVerifyResponsePacket.class,
            ModVerifyResponsePacket::encode,
            ModVerifyResponsePacket::decode,
            ModVerifyResponsePacket::handle
        );

        PERSONAL_CHANNEL.registerMessage(personalId++,
            SendPersonalWaypointPacket.class,
            SendPersonalWaypointPacket::encode,
            SendPersonalWaypointPacket::decode,
            SendPersonalWaypointPacket::handle
        );

        WaypointsServer.LOGGER.info("Server network channels registered");
    }
}
