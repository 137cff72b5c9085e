// Stand-in for Minecraft's dedicated server: loads the mod, plays the players' clients, reads console lines.
package net.minecraft.server;

import com.example.waypointsserver.WaypointsServer;
import com.example.waypointsserver.data.AdminWaypoint;
import com.example.waypointsserver.event.PlayerJoinEvent;
import com.example.waypointsserver.network.CheckVersionPacket;
import com.example.waypointsserver.network.ModVerifyResponsePacket;
import com.example.waypointsserver.network.SendPersonalWaypointPacket;
import com.example.waypointsserver.network.ServerNetworkHandler;
import com.example.waypointsserver.network.SyncAdminWaypointsPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class Main {
    private static boolean modLoaded;

    /**
     * Takes the world folder as the first argument, where Minecraft's server parses named options.
     */
    public static void main(String[] args) throws Exception {
        run(Path.of(args.length > 0 ? args[0] : "world"),
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    public static void run(Path world, BufferedReader console, PrintStream out) throws Exception {
        synchronized (Main.class) {
            if (!modLoaded) {
                new WaypointsServer();
                MinecraftForge.EVENT_BUS.register(PlayerJoinEvent.class);
                modLoaded = true;
            }
        }
        MinecraftServer server = new MinecraftServer(world, out);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        server.execute(() -> {
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        });
        // Lines starting with join, leave, op, tp, as, gamerule or share are script steps, and any
        // other line runs as a console command. A stop line or end of input ends the run, whereas
        // in Minecraft stop is a command and the server keeps running when console input ends.
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String input = line.trim();
            server.execute(() -> handle(server, dispatcher, input));
        }
        server.execute(() -> MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server)));
        server.stop();
    }

    private static void handle(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher, String line) {
        String[] words = line.split(" +");
        ServerPlayer player = words.length > 1 ? server.m_6846_().m_11255_(words[1]) : null;
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.m_6846_().add(new ServerPlayer(server, words[1], words[2].equals("none") ? null : words[2],
                words.length > 3 ? words[3] : "en_us"));
            case "leave" -> server.m_6846_().remove(player);
            case "op" -> player.permissionLevel = 4;
            case "tp" -> {
                player.x = Double.parseDouble(words[2]);
                player.y = Double.parseDouble(words[3]);
                player.z = Double.parseDouble(words[4]);
            }
            case "as" -> command(dispatcher, new CommandSourceStack(server, player), line.split(" +", 3)[2]);
            case "gamerule" -> {
                ((GameRules.BooleanValue) server.m_129783_().m_46469_().m_46170_(GameRules.byName(words[1])))
                    .m_46246_(Boolean.parseBoolean(words[2]), server);
                server.out.println("[Server] Gamerule " + words[1] + " is now set to: " + Boolean.parseBoolean(words[2]));
            }
            case "share" -> ServerNetworkHandler.PERSONAL_CHANNEL.receive(player, ServerNetworkHandler.PERSONAL_CHANNEL.encode(
                new SendPersonalWaypointPacket(words[2], words[3], Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                    Double.parseDouble(words[6]), 0xFFFFFF, "●")));
            default -> command(dispatcher, new CommandSourceStack(server, null), line);
        }
    }

    private static void command(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source, String input) {
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    // The player's client: one with the mod answers version checks and shows what it receives; one without ignores it all.
    public static void clientReceives(ServerPlayer player, SimpleChannel channel, ByteBuf bytes) {
        if (player.modVersion == null) return;
        Object message = channel.decode(bytes);
        String name = "[" + player.m_7755_().getString() + "] ";
        if (message instanceof CheckVersionPacket) {
            channel.receive(player, channel.encode(new ModVerifyResponsePacket(player.modVersion)));
        } else if (message instanceof SyncAdminWaypointsPacket) {
            List<AdminWaypoint> waypoints = field(message, "waypoints");
            player.m_20194_().out.println(name + "sync: allowPersonal=" + field(message, "allowPersonalWaypoints") + ", "
                + waypoints.size() + " waypoint(s): " + waypoints.stream()
                .map(wp -> wp.getName() + " (" + wp.getX() + ", " + wp.getY() + ", " + wp.getZ() + ")")
                .collect(Collectors.joining(", ")));
        } else if (message instanceof SendPersonalWaypointPacket) {
            player.m_20194_().out.println(name + "personal from " + field(message, "playerName") + ": " + field(message, "name")
                + " (" + field(message, "x") + ", " + field(message, "y") + ", " + field(message, "z") + ")");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object message, String name) {
        try {
            var field = message.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Text as a console shows it: formatting codes dropped, one line.
    public static String plain(Component text) { return text.getString().replaceAll("§.", "").replaceAll("\n+", " "); }
}
