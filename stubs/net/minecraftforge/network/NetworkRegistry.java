// Stand-in for Forge's NetworkRegistry: makes channels; the stand-in does no version negotiation.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public record Marker(String version) {}

    public static final Marker ABSENT = new Marker("absent");
    public static final String ACCEPTVANILLA = "vanilla";

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // Ignores the name, the version and both accept checks.
        return new SimpleChannel();
    }
}
