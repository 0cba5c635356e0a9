package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.PacketDistributor;

// Stand-in for Minecraft's ServerLevel: the server side of a level, with its server, saved-data storage and players.
// Creating one loads it: it joins its server and Forge's LevelEvent.Load is posted. Players watch the chunks around them.
public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Map<ServerPlayer, ChunkPos> watchCentres = new HashMap<>();

    // savedData: what an earlier level's getDataStorage().save() returned, or null for a new world.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable CompoundTag savedData) {
        super(false, dimension);
        if (savedData != null) dataStorage.load(savedData);
        server.addLevel(this);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(this));
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public DimensionDataStorage m_8895_() { return getDataStorage(); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        updateChunkWatching();
        // This is always true here; Minecraft's gives false when the entity is not added, as on a
        // UUID clash.
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        updateChunkWatching();
    }

    // Forge's ChunkWatchEvent.Watch for each chunk that comes into a player's view (PacketDistributor.VIEW_DISTANCE
    // chunks around it): all of them when it joins, then the new ones as it crosses into another chunk.
    private void updateChunkWatching() {
        List<ServerPlayer> players = players();
        watchCentres.keySet().retainAll(players);
        int r = PacketDistributor.VIEW_DISTANCE;
        for (ServerPlayer player : players) {
            ChunkPos centre = new ChunkPos(player.m_20183_());
            ChunkPos before = watchCentres.put(player, centre);
            if (centre.equals(before)) continue;
            for (int x = centre.x - r; x <= centre.x + r; x++) {
                for (int z = centre.z - r; z <= centre.z + r; z++) {
                    if (before != null && Math.abs(x - before.x) <= r && Math.abs(z - before.z) <= r) continue;
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, getChunk(x, z), this));
                }
            }
        }
    }

    @Override
    public List<ServerPlayer> players() { return entitiesOf(ServerPlayer.class); }
    @Override
    public List<ServerPlayer> m_6907_() { return players(); }

    // sendParticles: particles for the clients; none are drawn, the count asked for is returned as sent.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // This returns the particle count; Minecraft's returns how many players were sent the
        // particles.
        return count;
    }
}
