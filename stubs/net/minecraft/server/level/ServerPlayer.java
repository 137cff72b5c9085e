// Stand-in for Minecraft's ServerPlayer: an offline-mode player with a language, a position and an op level.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    public final String modVersion;
    public double x, y, z;
    public int permissionLevel;
    private final MinecraftServer server;
    private final String name;
    private final String language;

    public ServerPlayer(MinecraftServer server, String name, String modVersion, String language) {
        this.server = server;
        this.name = name;
        this.modVersion = modVersion;
        this.language = language;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public MinecraftServer m_20194_() { return server; }

    /**
     * Derives the id from the name on each call, as offline mode does, where the real player
     * returns the UUID it stores.
     */
    public UUID m_20148_() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public Component m_7755_() { return Component.m_237113_(name); }

    public String getLanguage() { return language; }

    public void m_213846_(Component message) { server.out.println("[" + name + "] chat: " + Main.plain(message)); }
}
