/*
 * Serializes a list of admin waypoints, plus the personal-waypoint rule flag, into one packet.
 * encode writes the flag, then a count, then each waypoint's fields in a fixed order. decode reads
 * them back in exactly that order to rebuild AdminWaypoint objects, so any change to one side must
 * be mirrored in the other. The handler here only marks the packet handled.
 */
package com.example.waypointsserver.network;

import com.example.waypointsserver.data.AdminWaypoint;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncAdminWaypointsPacket {
    private final List<AdminWaypoint> waypoints;
    private final boolean allowPersonalWaypoints;

    public SyncAdminWaypointsPacket(List<AdminWaypoint> waypoints, boolean allowPersonalWaypoints) {
        // The list is copied, so later adds or removes on the caller's list do not change what
        // gets sent.
        this.waypoints = new ArrayList<>(waypoints);
        this.allowPersonalWaypoints = allowPersonalWaypoints;
    }

    public static void encode(SyncAdminWaypointsPacket msg, FriendlyByteBuf buf) {
        // Write allowPersonalWaypoints gamerule state
        buf.writeBoolean(msg.allowPersonalWaypoints);
        // The count is a plain int, and decode loops exactly that many times. An empty list is
        // sent as just the flag and a zero.
        buf.writeInt(msg.waypoints.size());
        for (AdminWaypoint wp : msg.waypoints) {
            buf.m_130077_(wp.getId());
            buf.m_130070_(wp.getName());
            buf.writeDouble(wp.getX());
            buf.writeDouble(wp.getY());
            buf.writeDouble(wp.getZ());
            buf.writeInt(wp.getColor());
            buf.writeBoolean(wp.isVisible());
            buf.m_130070_(wp.getIcon());
            // The creator may be null, so a boolean presence flag is written before it. decode
            // reads that flag first and leaves creator null when it is false.
            boolean hasCreator = wp.getCreatedBy() != null;
            buf.writeBoolean(hasCreator);
            if (hasCreator) {
                buf.m_130077_(wp.getCreatedBy());
            }
        }
    }

    public static SyncAdminWaypointsPacket decode(FriendlyByteBuf buf) {
        boolean allowPersonal = buf.readBoolean();
        int count = buf.readInt();
        // Each decoded waypoint is appended in wire order, so the list comes out in the same order
        // it was sent.
        List<AdminWaypoint> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            UUID id = buf.m_130259_();
            String name = buf.m_130277_();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            int color = buf.readInt();
            boolean vis = buf.readBoolean();
            String icon = buf.m_130277_();
            UUID creator = null;
            boolean hasCreator = buf.readBoolean();
            if (hasCreator) {
                creator = buf.m_130259_();
            }
            list.add(new AdminWaypoint(id, name, x, y, z, color, vis, icon, creator));
        }
        return new SyncAdminWaypointsPacket(list, allowPersonal);
    }

    public static void handle(SyncAdminWaypointsPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ctxSupplier.get().setPacketHandled(true);
    }
}
