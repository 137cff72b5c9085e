// Stand-in for Minecraft's GameRules: registered boolean rules whose values call back when set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new HashMap<>();
    private final Map<Key<?>, Object> values = new HashMap<>();

    public enum Category { PLAYER }

    public record Key<T>(Type<T> type) {}

    public record Type<T>(Supplier<T> create) {}

    /**
     * Ignores the category and lets a repeated id replace the earlier key, where Minecraft throws
     * on a duplicate rule.
     */
    public static <T> Key<T> m_46189_(String id, Category category, Type<T> type) {
        Key<T> key = new Key<>(type);
        KEYS.put(id, key);
        return key;
    }

    public static Key<?> byName(String id) { return KEYS.get(id); }

    @SuppressWarnings("unchecked")
    public synchronized <T> T m_46170_(Key<T> key) { return (T) values.computeIfAbsent(key, k -> key.type().create().get()); }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    public static class BooleanValue {
        private boolean value;
        private final BiConsumer<MinecraftServer, BooleanValue> callback;

        private BooleanValue(boolean value, BiConsumer<MinecraftServer, BooleanValue> callback) {
            this.value = value;
            this.callback = callback;
        }

        public static Type<BooleanValue> m_46252_(boolean value, BiConsumer<MinecraftServer, BooleanValue> callback) {
            return new Type<>(() -> new BooleanValue(value, callback));
        }

        public boolean m_46223_() { return value; }

        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
            callback.accept(server, this);
        }
    }
}
