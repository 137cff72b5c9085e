/*
 * Carries one personal waypoint from one player to another through the server. handle uses
 * enqueueWork to queue its checks onto the server's main thread. There it checks the
 * allowPersonalWaypoints gamerule, that the named target is online and that the target is
 * verified. If all pass, it forwards a new packet to the target with playerName set to the
 * sender's name; a failed check drops the waypoint with a log line and sends nothing back.
 */
package com.example.waypointsserver.network;

import com.example.waypointsserver.WaypointsServer;
import com.example.waypointsserver.event.ModVerifyTracker;
import com.example.waypointsserver.gamerule.WaypointGamerules;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One personal waypoint shared between players. From a client, playerName is the one it is for;
 * from the server, the one it comes from.
 */
public class SendPersonalWaypointPacket {
    private final String playerName;
    private final String name;
    private final double x;
    private final double y;
    private final double z;
    private final int color;
    private final String icon;

    public SendPersonalWaypointPacket(String playerName, String name, double x, double y, double z, int color, String icon) {
        this.playerName = playerName;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
        this.icon = icon;
    }

    /**
     * Write order must match decode exactly: playerName, name, x, y, z, color, then icon.
     */
    public static void encode(SendPersonalWaypointPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.playerName);
        buf.m_130070_(msg.name);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeInt(msg.color);
        buf.m_130070_(msg.icon);
    }

    public static SendPersonalWaypointPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads follow the encode
        // order; reordering the calls would swap fields.
        return new SendPersonalWaypointPacket(buf.m_130277_(), buf.m_130277_(),
            buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.m_130277_());
    }

    public static void handle(SendPersonalWaypointPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            MinecraftServer server = sender.m_20194_();
            String senderName = sender.m_7755_().getString();
            boolean allowed = server.m_129783_().m_46469_().m_46207_(WaypointGamerules.ALLOW_PERSONAL_WAYPOINTS);
            // Looked up by the name the client sent; a name with no online player, such as Ghost
            // in the test, gives null.
            ServerPlayer target = server.m_6846_().m_11255_(msg.playerName);

            if (!allowed || target == null || !ModVerifyTracker.isVerified(target.m_20148_())) {
                // The log shows allowed and online but not verification, so a drop for an
                // unverified online target logs allowed=true, online=true.
                WaypointsServer.LOGGER.info("Dropped personal waypoint '{}' from {} to {} (allowed={}, online={})",
                    msg.name, senderName, msg.playerName, allowed, target != null);
                return;
            }

            // For example, Alice sharing Home to Bob reaches Bob with playerName Alice, and with
            // name, coordinates, color and icon unchanged.
            ServerNetworkHandler.PERSONAL_CHANNEL.send(PacketDistributor.PLAYER.with(() -> target),
                new SendPersonalWaypointPacket(senderName, msg.name, msg.x, msg.y, msg.z, msg.color, msg.icon));
        });

        ctx.setPacketHandled(true);
    }
}
