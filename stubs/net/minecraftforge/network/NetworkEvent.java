package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's NetworkEvent: only its Context is used, handed to message handlers.
public class NetworkEvent extends Event {

    /** Where a message is handled: direction and, for messages to the server, the sending player. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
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

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
