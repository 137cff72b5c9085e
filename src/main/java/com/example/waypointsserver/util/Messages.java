/*
 * Builds player-facing text in Russian or English, choosing by the language the player's client
 * reports. Each message method calls isRussian once and returns one of two fixed strings with §
 * formatting codes, splicing in any name, version or count it is given. The ServerPlayer overloads
 * cover kick and trust notices, and the CommandSourceStack overloads cover command feedback.
 */
package com.example.waypointsserver.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class Messages {

    /**
     * Matches any language code that begins with "ru", such as "ru_ru". A null language, or any
     * exception while reading it, falls back to English.
     */
    public static boolean isRussian(ServerPlayer player) {
        try {
            String lang = player.getLanguage();
            return lang != null && lang.startsWith("ru");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any exception thrown while getting a player from the source gives false, so such a source
     * gets English text instead of an error.
     */
    public static boolean isRussian(CommandSourceStack source) {
        try {
            return isRussian(source.m_81375_());
        } catch (Exception e) {
            return false;
        }
    }

    // ===== Kick messages (ServerPlayer) =====

    public static String kickNoMod(ServerPlayer player) {
        // The \n breaks split the text over several lines, and each line restarts its own colour
        // code, since a colour may not carry across a break.
        if (isRussian(player)) {
            return "§c§lSimple Waypoints обязателен!\n\n"
                + "§7Для игры на этом сервере необходимо\n"
                + "§7установить мод §fSimple Waypoints§7.\n\n"
                + "§7Скачайте мод и поместите в папку §fmods§7.";
        }
        return "§c§lSimple Waypoints required!\n\n"
            + "§7This server requires the\n"
            + "§fSimple Waypoints§7 mod.\n\n"
            + "§7Download and place it in your §fmods§7 folder.";
    }

    /**
     * Both versions are inserted exactly as given, the player's in red (§c) and the required one
     * in green (§a). For example, "1.0" and "1.2" produce "Your version: §c1.0" and "Minimum
     * required: §a1.2".
     */
    public static String kickWrongVersion(ServerPlayer player, String playerVersion, String requiredVersion) {
        if (isRussian(player)) {
            return "§c§lУстаревшая версия Simple Waypoints!\n\n"
                + "§7Ваша версия: §c" + playerVersion + "\n"
                + "§7Минимальная: §a" + requiredVersion + "\n\n"
                + "§7Обновите мод для входа на сервер.";
        }
        return "§c§lOutdated Simple Waypoints!\n\n"
            + "§7Your version: §c" + playerVersion + "\n"
            + "§7Minimum required: §a" + requiredVersion + "\n\n"
            + "§7Please update the mod to join.";
    }

    // ===== Trust notifications (ServerPlayer) =====

    public static String trustGranted(ServerPlayer player) {
        // Green (§a) for the granted notice, while trustRevoked uses red (§c).
        if (isRussian(player)) {
            return "§aВам выдано право создавать админ-точки!";
        }
        return "§aYou now have permission to create admin waypoints!";
    }

    public static String trustRevoked(ServerPlayer player) {
        if (isRussian(player)) {
            return "§cВаше право создавать админ-точки отозвано.";
        }
        return "§cYour admin waypoint permission has been removed.";
    }

    // ===== Command feedback (CommandSourceStack) =====

    public static String adminCreated(CommandSourceStack src, String name) {
        if (isRussian(src)) {
            // The name is shown in white (§f), and the colour switches back to green after it, so
            // the closing quote and the rest of the line match the opening.
            return "§aАдмин-точка '§f" + name + "§a' создана!";
        }
        return "§aAdmin waypoint '§f" + name + "§a' created!";
    }

    public static String adminDeleted(CommandSourceStack src, String name) {
        if (isRussian(src)) {
            // Deletion feedback is red throughout, with the same white name and colour reset after
            // it as in adminCreated.
            return "§cТочка '§f" + name + "§c' удалена!";
        }
        return "§cWaypoint '§f" + name + "§c' deleted!";
    }

    public static String notFound(CommandSourceStack src, String name) {
        if (isRussian(src)) {
            // Unlike the created and deleted messages, the name here has no colour of its own and
            // stays in the line's red.
            return "§cТочка '" + name + "' не найдена";
        }
        return "§cWaypoint '" + name + "' not found";
    }

    /**
     * Takes no arguments beyond the source, so the text is the same for every sync.
     */
    public static String synced(CommandSourceStack src) {
        if (isRussian(src)) {
            return "§aТочки синхронизированы всем игрокам";
        }
        return "§aWaypoints synced to all players";
    }

    /**
     * Uses the same white-name pattern as adminCreated, with green restored after the name.
     */
    public static String playerTrusted(CommandSourceStack src, String name) {
        if (isRussian(src)) {
            return "§aИгрок '§f" + name + "§a' теперь может создавать админ-точки";
        }
        return "§aPlayer '§f" + name + "§a' can now create admin waypoints";
    }

    public static String playerUntrusted(CommandSourceStack src, String name) {
        if (isRussian(src)) {
            return "§cУ игрока '§f" + name + "§c' право отозвано";
        }
        return "§cPlayer '§f" + name + "§c' permission removed";
    }

    public static String noAdminWaypoints(CommandSourceStack src) {
        if (isRussian(src)) {
            // This text has no colour code, so it prints in the default chat colour.
            return "Нет админ-точек";
        }
        return "No admin waypoints";
    }

    public static String listHeader(CommandSourceStack src, int count) {
        if (isRussian(src)) {
            // count is written in as a plain decimal number. For example, 3 gives "Админ-точки
            // (3):" in Russian and "Admin waypoints (3):" in English.
            return "Админ-точки (" + count + "):";
        }
        return "Admin waypoints (" + count + "):";
    }
}
