// Stand-in for Minecraft's FriendlyByteBuf: hands the byte work on to a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public void m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Int length prefix; Minecraft's writes a VarInt and caps length.
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String m_130277_() {
        // No length cap here, unlike Minecraft's.
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void m_130077_(UUID id) { buf.writeLong(id.getMostSignificantBits()); buf.writeLong(id.getLeastSignificantBits()); }

    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }

    public void writeBoolean(boolean value) { buf.writeBoolean(value); }

    public boolean readBoolean() { return buf.readBoolean(); }

    public void writeInt(int value) { buf.writeInt(value); }

    public int readInt() { return buf.readInt(); }

    public void writeDouble(double value) { buf.writeDouble(value); }

    public double readDouble() { return buf.readDouble(); }
}
