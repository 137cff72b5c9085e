/*
 * Carries a client's mod version string to the server and records it against the sending player.
 * handle queues the real work through the network context, where the sender is looked up, the
 * version is logged, and the sender and version are passed on to ModVerifyTracker.markVerified.
 */
package com.example.waypointsserver.network;

import com.example.waypointsserver.WaypointsServer;
import com.example.waypointsserver.event.ModVerifyTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server response confirming that the client has the mod installed.
 * Contains the client's mod version.
 */
public class ModVerifyResponsePacket {
    private final String modVersion;

    public ModVerifyResponsePacket(String modVersion) {
        this.modVersion = modVersion;
    }

    public static void encode(ModVerifyResponsePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.modVersion);
    }

    public static ModVerifyResponsePacket decode(FriendlyByteBuf buf) {
        return new ModVerifyResponsePacket(buf.m_130277_());
    }

    public static void handle(ModVerifyResponsePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        // Work is queued rather than run here because Forge network handlers run off the main
        // server thread, and player state should only be touched inside the queued task.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A packet with no sending player ends the task quietly, so nothing is logged or
            // marked as verified.
            if (player == null) return;

            WaypointsServer.LOGGER.info("Player {} confirmed mod version: {}",
                    player.m_7755_().getString(), msg.modVersion);

            ModVerifyTracker.markVerified(player.m_20148_(), msg.modVersion);
        });

        // The packet is marked handled at once, before the queued task has run, so it is not
        // treated as unhandled.
        ctx.setPacketHandled(true);
    }

    public String getModVersion() {
        return modVersion;
    }
}
