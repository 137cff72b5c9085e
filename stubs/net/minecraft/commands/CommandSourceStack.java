// Stand-in for Minecraft's CommandSourceStack: the console (player null, level 4) or a player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public boolean m_6761_(int level) { return (player == null ? 4 : player.permissionLevel) >= level; }

    /**
     * Ignores broadcast; Minecraft's also tells other ops when true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { m_81352_(message.get()); }

    /**
     * Unstyled, where Minecraft colours failures red.
     */
    public void m_81352_(Component message) {
        if (player == null) server.out.println("[Server] " + Main.plain(message));
        else player.m_213846_(message);
    }

    public MinecraftServer m_81377_() { return server; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerPlayer m_230896_() { return player; }

    public Vec3 m_81371_() { return player == null ? new Vec3(0, 0, 0) : new Vec3(player.x, player.y, player.z); }
}
