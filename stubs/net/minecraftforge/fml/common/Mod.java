// Stand-in for Forge's Mod annotation: the mod class and its event subscribers.
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();

    @interface EventBusSubscriber {
        String modid();
    }
}
