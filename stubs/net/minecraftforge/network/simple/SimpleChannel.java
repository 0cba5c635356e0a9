package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Stand-in for Forge's SimpleChannel: delivers in-process. Sending encodes the message into a
// FriendlyByteBuf, decodes it again and calls the handler at once: to the server with the client
// player (setClientPlayer) as sender, to the client (once, if any player is reached) with no sender.
// Every send is kept in a log that tests can read.
public class SimpleChannel {
    private static ServerPlayer clientPlayer;

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final List<Sent> log = new ArrayList<>();

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** A sent message: target is null for sendToServer; receivers are the players reached. */
    public record Sent(PacketDistributor.PacketTarget target, NetworkDirection direction, Object message,
                       List<ServerPlayer> receivers) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** The player whose client sends the messages of sendToServer (sender on the server side). */
    public static void setClientPlayer(ServerPlayer player) {
        clientPlayer = player;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (codecs.values().stream().anyMatch(c -> c.index() == index)) throw new IllegalArgumentException("Duplicate message index " + index);
        codecs.put(type, new Codec<>(index, encoder, decoder, handler));
    }

    public <M> void sendToServer(M message) {
        log.add(new Sent(null, NetworkDirection.PLAY_TO_SERVER, message, List.of()));
        deliver(message, clientPlayer);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            log.add(new Sent(target, NetworkDirection.PLAY_TO_SERVER, message, List.of()));
            deliver(message, clientPlayer);
            return;
        }
        List<ServerPlayer> receivers = List.copyOf(target.players());
        log.add(new Sent(target, NetworkDirection.PLAY_TO_CLIENT, message, receivers));
        if (!receivers.isEmpty()) deliver(message, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder().accept(message, buf);
        M decoded = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the sending thread; in Forge it runs later, on the receiving
        // side's network thread, after the packet arrives.
        codec.handler().accept(decoded, () -> context);
    }

    /** Every message sent on this channel, oldest first. */
    public List<Sent> getSentLog() {
        return Collections.unmodifiableList(log);
    }

    public void clearSentLog() {
        log.clear();
    }
}
