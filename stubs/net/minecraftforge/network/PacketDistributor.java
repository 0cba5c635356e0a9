package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

// Stand-in for Forge's PacketDistributor: says which players a message reaches. A player tracks
// a chunk when it is in the chunk's level within VIEW_DISTANCE chunks of it.
public class PacketDistributor<T> {
    /** Chunk radius within which a player sees (tracks) a chunk. */
    public static final int VIEW_DISTANCE = 10;

    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(player -> List.of(player), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK =
            new PacketDistributor<>(chunk -> tracking(chunk.m_62953_(), chunk.m_7697_()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER =
            new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<T, List<ServerPlayer>> players;
    private final NetworkDirection direction;

    private PacketDistributor(Function<T, List<ServerPlayer>> players, NetworkDirection direction) {
        this.players = players;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> players.apply(null), direction);
    }

    private static List<ServerPlayer> tracking(Level level, ChunkPos chunk) {
        List<ServerPlayer> result = new ArrayList<>();
        for (Player p : level.m_6907_()) {
            if (!(p instanceof ServerPlayer sp)) continue;
            ChunkPos at = new ChunkPos(p.m_20183_());
            // A fixed square of VIEW_DISTANCE chunks stands in for Forge's tracking, which asks
            // the chunk map for the players watching the chunk under the server's view distance.
            if (Math.abs(at.f_45578_ - chunk.f_45578_) <= VIEW_DISTANCE && Math.abs(at.f_45579_ - chunk.f_45579_) <= VIEW_DISTANCE) {
                result.add(sp);
            }
        }
        return result;
    }

    /** A distributor with its argument: resolves to the players reached. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The players the message reaches (none for SERVER). */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
