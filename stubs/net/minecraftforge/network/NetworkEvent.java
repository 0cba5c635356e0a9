package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's NetworkEvent: only its Context is used, handed to message handlers.
public class NetworkEvent extends Event {

    /** Where a message is handled: for messages to the server, the sending player. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a message to the server; null for messages to the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once (the stand-in has a single thread). */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        // The stand-in delivers each message once, whether or not a handler marks it handled.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
