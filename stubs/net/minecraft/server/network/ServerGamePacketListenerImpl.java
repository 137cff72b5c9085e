// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection, with the stand-in client behind it.
package net.minecraft.server.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9942_(Component reason) {
        player.m_20194_().out.println("[" + player.m_7755_().getString() + "] kicked: " + Main.plain(reason));
        // Removes the player and posts the logout event at once, where the real disconnect first
        // closes the connection.
        player.m_20194_().m_6846_().remove(player);
    }

    public void send(SimpleChannel channel, ByteBuf bytes) { Main.clientReceives(player, channel, bytes); }
}
