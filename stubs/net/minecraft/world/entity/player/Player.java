// Stand-in for Minecraft's Player: the type that Forge's player events hand on.
package net.minecraft.world.entity.player;

public class Player {
}
