// Stand-in for Forge's SimpleChannel: an id byte and the message's encoder to bytes, and back with its decoder.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SimpleChannel {
    private record Message(int id, Class<?> type, BiConsumer encoder, Function<FriendlyByteBuf, ?> decoder, BiConsumer handler) {}

    private final Map<Integer, Message> byId = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        byId.put(id, new Message(id, type, encoder, decoder, handler));
    }

    public ByteBuf encode(Object message) {
        Message registered = byId.values().stream().filter(m -> m.type() == message.getClass()).findFirst().orElseThrow();
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(registered.id());
        registered.encoder().accept(message, new FriendlyByteBuf(bytes));
        return bytes;
    }

    public Object decode(ByteBuf bytes) { return byId.get((int) bytes.readByte()).decoder().apply(new FriendlyByteBuf(bytes)); }

    public void send(PacketDistributor.PacketTarget target, Object message) { target.player().f_8906_.send(this, encode(message)); }

    // What a client sent: decoded and handed to the message's handler.
    public void receive(ServerPlayer sender, ByteBuf bytes) {
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        byId.get((int) bytes.getByte(bytes.readerIndex())).handler().accept(decode(bytes), (Supplier<NetworkEvent.Context>) () -> context);
    }
}
