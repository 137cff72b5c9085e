// Stand-in for Minecraft's ServerLevel: the overworld, holding the game rules.
package net.minecraft.server.level;

import net.minecraft.world.level.GameRules;

public class ServerLevel {
    private final GameRules gameRules = new GameRules();

    public GameRules m_46469_() { return gameRules; }
}
