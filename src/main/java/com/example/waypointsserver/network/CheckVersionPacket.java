/*
 * Carries a single version string, which encode writes and decode reads back as one string field.
 * The handler only marks the packet handled and never reads the version, so the value is reachable
 * only through getVersion.
 */
package com.example.waypointsserver.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CheckVersionPacket {
    private final String version;

    public CheckVersionPacket(String version) {
        this.version = version;
    }

    public static void encode(CheckVersionPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.version);
    }

    public static CheckVersionPacket decode(FriendlyByteBuf buf) {
        return new CheckVersionPacket(buf.m_130277_());
    }

    public static void handle(CheckVersionPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ctxSupplier.get().setPacketHandled(true);
    }

    public String getVersion() {
        return version;
    }
}
