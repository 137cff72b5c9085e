// Stand-in for Forge's NetworkEvent: the context of a packet that a client sent.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        public void enqueueWork(Runnable work) { sender.m_20194_().execute(work); }

        /**
         * Does nothing here; Forge records the flag.
         */
        public void setPacketHandled(boolean handled) {}
    }
}
