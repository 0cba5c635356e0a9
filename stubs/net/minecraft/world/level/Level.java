package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Level: an always-loaded world of block states, block entities (with tickers) and entities,
// with game time, randomness, block updates, drops and explosions; ServerLevel and ClientLevel are its two sides.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));

    // Block update flags as in the game (Block.UPDATE_*).
    private static final int UPDATE_NEIGHBORS = 1;
    private static final int UPDATE_KNOWN_SHAPE = 16;
    private static final int UPDATE_SUPPRESS_DROPS = 32;
    private static final int UPDATE_MOVE_BY_PISTON = 64;
    private static final Direction[] NEIGHBOR_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] SHAPE_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    // One recipe set for the whole game (server and client read the same data), filled when data is loaded.
    public static final RecipeManager RECIPES = new RecipeManager();

    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create();
    public final RandomSource f_46441_ = random;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.isClientSide = clientSide;
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    // ---- Identity, time, randomness ----

    @Override
    public boolean m_5776_() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }
    public ResourceKey<Level> m_46472_() { return dimension(); }

    @Override
    public long m_46467_() { return gameTime; }

    @Override
    public RandomSource m_213780_() { return random; }

    /**
     * The registry access is always the empty one here, where the game's holds the loaded
     * registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public RegistryAccess m_9598_() { return registryAccess(); }

    // getRecipeManager
    public RecipeManager m_7465_() { return RECIPES; }

    // The stand-in's world spans y -64..319 like the overworld.
    @Override
    public int m_151558_() { return 320; }

    private boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < -64 || pos.getY() >= m_151558_(); }

    // ---- Chunks: every chunk is loaded ----

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    // isLoaded
    public boolean m_46749_(BlockPos pos) { return m_7232_(pos.getX() >> 4, pos.getZ() >> 4); }

    public LevelChunk getChunk(int chunkX, int chunkZ) { return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), p -> new LevelChunk(this, p)); }
    // getChunkAt
    public LevelChunk m_46745_(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    // getChunkSource
    public ChunkSource m_7726_() { return chunkSource; }

    // ---- Blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Unlike the game, which gives void air outside the build height, any unset position at
        // any y reads as plain air here.
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    // setBlockAndUpdate
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    // As in the game: the old block's onRemove, the new state stored, its onPlace, its block entity made or updated,
    // then (flag 1) the six neighbours' neighborChanged and (unless flag 16) the neighbours' updateShape.
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        boolean moving = (flags & UPDATE_MOVE_BY_PISTON) != 0;
        Block block = state.m_60734_();
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);

        if (!isClientSide) old.m_60734_().m_6810_(old, this, pos, state, moving);
        if (old.m_60734_() != block || !(block instanceof EntityBlock)) m_46747_(pos);
        if (m_8055_(pos).m_60734_() != block) return false;
        if (!isClientSide) block.m_6807_(state, this, pos, old, moving);

        if (block instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
                updateTicker(be);
            }
        }

        // Neighbours hear of the change only if it still stands after the callbacks above.
        if (m_8055_(pos) != state) return true;
        // After the neighbour updates, the game also refreshes comparator output signals and sends
        // flag-2 changes to clients; neither happens here.
        if ((flags & UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.m_60734_());
        if ((flags & UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            updateNeighbourShapes(pos, state, flags & ~(UPDATE_NEIGHBORS | UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        }
        return true;
    }

    /**
     * The game's removeBlock leaves the fluid's own block, such as water from a waterlogged block,
     * in place; here the position always becomes air.
     */
    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? UPDATE_MOVE_BY_PISTON : 0)); }

    // destroyBlock
    public boolean m_46961_(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) { return m_7740_(pos, drop, breaker, 512); }

    // Drops the block's loot (breaker as THIS_ENTITY) as item entities, then sets air.
    public boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        for (Direction dir : NEIGHBOR_UPDATE_ORDER) neighborChanged(pos.relative(dir), source, pos);
    }

    /**
     * The update runs at once and nested here, while the game queues chained neighbour updates and
     * works through them in turn.
     */
    public void neighborChanged(BlockPos pos, Block source, BlockPos sourcePos) {
        BlockState state = m_8055_(pos);
        state.m_60734_().m_6861_(state, this, pos, source, sourcePos, false);
    }

    // Each neighbour recomputes its state from this one (Block.updateShape); a change is written back, air destroys it.
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction dir : SHAPE_UPDATE_ORDER) {
            BlockPos neighbourPos = pos.relative(dir);
            BlockState neighbour = m_8055_(neighbourPos);
            BlockState updated = neighbour.m_60734_().m_7417_(neighbour, dir.getOpposite(), state, this, neighbourPos, pos);
            if (updated == neighbour) continue;
            if (updated.m_60795_()) {
                if (!isClientSide) m_7740_(neighbourPos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            } else {
                setBlock(neighbourPos, updated, flags & ~UPDATE_SUPPRESS_DROPS, recursionLeft);
            }
        }
    }

    // Client sync of a block change; the stand-in has no connection, so nothing is sent.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { sendBlockUpdated(pos, oldState, newState, flags); }

    // ---- Block entities ----

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    // setBlockEntity: puts a block entity at its position (replacing and removing any old one), gives it this level, its ticker and onLoad.
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_().immutable();
        if (!(m_8055_(pos).m_60734_() instanceof EntityBlock)) return;
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        updateTicker(be);
        be.onLoad();
    }

    // removeBlockEntity
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.m_7651_();
    }

    // The ticker comes from the block (EntityBlock.getTicker) for the block entity's current state.
    private void updateTicker(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockState state = m_8055_(pos);
        BlockEntityTicker<?> ticker = state.m_60734_() instanceof EntityBlock eb ? eb.m_142354_(this, state, be.m_58903_()) : null;
        if (ticker != null) tickers.put(pos, ticker);
        else tickers.remove(pos);
    }

    // Block entities in one chunk, by position.
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        blockEntities.forEach((pos, be) -> {
            if (pos.getX() >> 4 == chunk.x && pos.getZ() >> 4 == chunk.z) out.put(pos, be);
        });
        return out;
    }

    // ---- Entities ----

    public boolean addFreshEntity(Entity entity) {
        // Always true here; the game's server refuses an already-removed entity or one whose UUID
        // is already present.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }
    public boolean m_7967_(Entity entity) { return addFreshEntity(entity); }

    // Every entity still in the level (removed ones are dropped as soon as they are seen).
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::m_213877_);
        return Collections.unmodifiableList(new ArrayList<>(entities));
    }

    public abstract List<? extends Player> players();
    public List<? extends Player> m_6907_() { return players(); }

    protected <T> List<T> entitiesOf(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (T e : entitiesOf(type)) if (e.m_20191_().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { return getEntitiesOfClass(type, box, filter); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    // ---- Ticking ----

    // One game tick: time advances, entities tick, then block entity tickers.
    public void tick() {
        gameTime++;
        // TFC's calendar (server or client, by this level's side) advances with the level
        net.dries007.tfc.util.calendar.Calendars.onLevelTick(this);
        for (Entity e : getAllEntities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        tickBlockEntities();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<?>> e : new ArrayList<>(tickers.entrySet())) {
            BlockPos pos = e.getKey();
            BlockEntity be = blockEntities.get(pos);
            // The game also skips a ticker whose block entity type no longer accepts the block
            // state at pos; that check is absent here.
            if (be == null || be.m_58901_() || tickers.get(pos) != e.getValue()) continue;
            ((BlockEntityTicker) e.getValue()).m_155252_(this, pos, m_8055_(pos), be);
        }
    }

    // ---- Explosions, sounds, particles ----

    // explode: blocks within the radius are destroyed with their drops unless the interaction is NONE; entities are not hurt.
    public void m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The game's explosion casts rays weakened by blast resistance, hurts and pushes entities,
        // may start fire and thins drops by radius, and NONE still hurts entities; here NONE does
        // nothing, fire is ignored, and every non-air block inside the sphere breaks with full
        // drops.
        if (interaction == ExplosionInteraction.NONE || isClientSide) return;
        Vec3 centre = new Vec3(x, y, z);
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.containing(x, y, z);
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
            BlockState state = m_8055_(pos);
            if (state.m_60795_() || Vec3.atCenterOf(pos).distanceTo(centre) > radius) continue;
            Block.m_49881_(state, this, pos, m_7702_(pos), source, ItemStack.f_41583_);
            m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Sound and particle calls do nothing here; the game plays them or sends them to players
     * nearby.
     */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos, sound, source, volume, pitch);
    }
    // playSound
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    // playLocalSound
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}
