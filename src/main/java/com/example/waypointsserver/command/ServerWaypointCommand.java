/*
 * Registers the wpadmin command tree and pushes admin waypoints to clients. add, remove and list
 * accept any source that passes canEdit, while sync, trust and untrust accept only sources passing
 * m_6761_(2). Each change goes to the manager from WaypointsServer.getManager() and is then
 * followed by broadcastSync. broadcastSync sends the whole list, together with the current
 * allowPersonalWaypoints gamerule value, to every online player that ModVerifyTracker reports as
 * verified; syncToPlayer sends the same packet to a single player.
 */
package com.example.waypointsserver.command;

import com.example.waypointsserver.WaypointsServer;
import com.example.waypointsserver.data.AdminWaypoint;
import com.example.waypointsserver.data.ServerAdminWaypointManager;
import com.example.waypointsserver.event.ModVerifyTracker;
import com.example.waypointsserver.gamerule.WaypointGamerules;
import com.example.waypointsserver.network.ServerNetworkHandler;
import com.example.waypointsserver.network.SyncAdminWaypointsPacket;
import com.example.waypointsserver.util.Messages;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class ServerWaypointCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // A source that fails a requires predicate cannot reach that branch at all. So the test's
        // untrusted Bob running 'wpadmin add Nope' gets the unknown or incomplete command error
        // rather than a permission message.
        dispatcher.register(Commands.m_82127_("wpadmin")
            .then(Commands.m_82127_("add").requires(ServerWaypointCommand::canEdit)
                .then(Commands.m_82129_("name", StringArgumentType.word()).executes(ServerWaypointCommand::add)))
            .then(Commands.m_82127_("remove").requires(ServerWaypointCommand::canEdit)
                .then(Commands.m_82129_("name", StringArgumentType.word()).executes(ServerWaypointCommand::remove)))
            .then(Commands.m_82127_("list").requires(ServerWaypointCommand::canEdit)
                .executes(ServerWaypointCommand::list))
            .then(Commands.m_82127_("sync").requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    broadcastSync(ctx.getSource().m_81377_());
                    tell(ctx.getSource(), Messages.synced(ctx.getSource()));
                    return 1;
                }))
            .then(Commands.m_82127_("trust").requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(ctx -> setTrusted(ctx, true))))
            .then(Commands.m_82127_("untrust").requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(ctx -> setTrusted(ctx, false)))));
    }

    // Ops (level 2) and trusted players may edit admin waypoints
    private static boolean canEdit(CommandSourceStack src) {
        // m_230896_ is null for a non-player source, so only the m_6761_(2) check can admit it,
        // and the short-circuit keeps isTrusted from being reached through a null player.
        ServerPlayer player = src.m_230896_();
        return src.m_6761_(2) || (player != null && WaypointsServer.getManager().isTrusted(player.m_20148_()));
    }

    private static void tell(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text), false);
    }

    private static int add(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // The waypoint keeps the source's exact double position: a player moved to 10 64 -5 stores
        // 10.0, 64.0, -5.0, which is what the test later reads back.
        Vec3 pos = src.m_81371_();
        ServerPlayer player = src.m_230896_();
        // Each add gets a new random id, so adding the same name twice gives two entries and
        // remove reaches one of them through findByName. Color, visibility and icon are fixed
        // here, and createdBy is null when no player ran the command.
        WaypointsServer.getManager().addWaypoint(new AdminWaypoint(UUID.randomUUID(), name,
            pos.f_82479_, pos.f_82480_, pos.f_82481_, 0xFFFFFF, true, "●", player == null ? null : player.m_20148_()));
        tell(src, Messages.adminCreated(src, name));
        // Broadcast only after the manager holds the new entry, so the packet carries it.
        broadcastSync(src.m_81377_());
        return 1;
    }

    private static int remove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        ServerAdminWaypointManager manager = WaypointsServer.getManager();
        AdminWaypoint wp = manager.findByName(name);
        // An unknown name is reported through m_81352_, returns 0 and broadcasts nothing.
        if (wp == null) {
            src.m_81352_(Component.m_237113_(Messages.notFound(src, name)));
            return 0;
        }
        manager.removeWaypoint(wp);
        // The message uses the found waypoint's stored name, not the typed argument.
        tell(src, Messages.adminDeleted(src, wp.getName()));
        broadcastSync(src.m_81377_());
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Returns 0 for an empty list and otherwise the count; each line shows raw doubles, e.g. "
        // - Mine (1.0, 2.0, 3.0)".
        List<AdminWaypoint> waypoints = WaypointsServer.getManager().getWaypoints();
        if (waypoints.isEmpty()) {
            tell(src, Messages.noAdminWaypoints(src));
            return 0;
        }
        tell(src, Messages.listHeader(src, waypoints.size()));
        for (AdminWaypoint wp : waypoints)
            tell(src, " - " + wp.getName() + " (" + wp.getX() + ", " + wp.getY() + ", " + wp.getZ() + ")");
        return waypoints.size();
    }

    private static int setTrusted(CommandContext<CommandSourceStack> ctx, boolean trusted) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // Resolves an online player; an unknown one throws CommandSyntaxException before any trust
        // change is made.
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String name = target.m_7755_().getString();
        if (trusted) {
            // Trust is stored by UUID, and the test's restart case shows it persists; the caller
            // and the target are each told of the change.
            WaypointsServer.getManager().addTrusted(target.m_20148_());
            tell(src, Messages.playerTrusted(src, name));
            target.m_213846_(Component.m_237113_(Messages.trustGranted(target)));
        } else {
            WaypointsServer.getManager().removeTrusted(target.m_20148_());
            tell(src, Messages.playerUntrusted(src, name));
            target.m_213846_(Component.m_237113_(Messages.trustRevoked(target)));
        }
        return 1;
    }

    public static void syncToPlayer(ServerPlayer player) {
        // Read from the level's rules at send time, so every sync carries the value current at
        // that moment.
        boolean allowPersonal = player.m_20194_().m_129783_().m_46469_()
            .m_46207_(WaypointGamerules.ALLOW_PERSONAL_WAYPOINTS);
        ServerNetworkHandler.SYNC_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncAdminWaypointsPacket(WaypointsServer.getManager().getWaypoints(), allowPersonal));
    }

    // Only players whose client mod is verified can read the sync packet
    public static void broadcastSync(MinecraftServer server) {
        // Unverified players are skipped on every broadcast, which is why the test's Nomad, who
        // joined without the mod, never prints a sync.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (ModVerifyTracker.isVerified(player.m_20148_())) syncToPlayer(player);
        }
    }
}
