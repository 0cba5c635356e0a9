/*
 * Handles Forge events for braces on barrels and for several device interactions. Brace data lives
 * in a static in-memory map keyed by dimension and block position. A chunk index sends each brace
 * to a player who starts watching that chunk. Every put or remove also updates the per-level
 * SavedData, which refills the map when a server level loads. Right-click and StartFireEvent
 * handlers light boilers, placed lamps and an offhand lamp item with igniting items, and apply
 * wood lumber or metal rods to barrels as braces. Left-click handling under the m_6144_ check
 * detaches yards and booms.
 */
package dalbevik.tfcitembarrelsandmore.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.util.Helpers;
import net.dries007.tfc.util.events.StartFireEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBeam;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomGrowth;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardGrowth;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;
import dalbevik.tfcitembarrelsandmore.common.network.BraceDataPacket;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

public class TIBAMCommonEvents {

    /**
     * Matched by substring against registry paths in isBarrel, so any block whose path merely
     * contains "barrel_rack" or "barrel_cactus" is excluded, not only exact matches.
     */
    private static final Set<String> BARREL_BLACKLIST = Set.of("barrel_cactus", "barrel_rack");

    /**
     * Items in this "tfc" tag, or the single vanilla item checked alongside it, count as igniters
     * in the lighting handlers.
     */
    private static final TagKey<Item> TAG_FIRE_STARTER = ItemTags.create(new ResourceLocation("tfc", "fire_starter"));

    /**
     * Key for one braced block; record equality over dimension and position lets it serve as a
     * HashMap key and be rebuilt from saved data.
     */
    private record BracePos(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * Groups brace positions by chunk so onChunkWatch only looks at the positions in the one chunk
     * being watched.
     */
    private record ChunkKey(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        static ChunkKey of(BracePos bp) {
            // Shifting right by 4 floors each coordinate divided by 16, so -17 gives -2 and 31
            // gives 1, which keeps negative positions in the right chunk.
            return new ChunkKey(bp.dimension(), bp.pos().m_123341_() >> 4, bp.pos().m_123343_() >> 4);
        }
    }

    /**
     * Static and shared across all levels, so each key carries its dimension; onLevelLoad clears
     * one dimension before refilling it.
     */
    private static final Map<BracePos, BraceData> SERVER_BRACE_MAP = new HashMap<>();
    /**
     * Kept in step with SERVER_BRACE_MAP: every key stored there is listed under its ChunkKey
     * here, and sets that become empty are dropped.
     */
    private static final Map<ChunkKey, Set<BracePos>> CHUNK_INDEX = new HashMap<>();


    /**
     * Removes the brace from the map, the chunk index and, on a server level, the saved data;
     * removing a position with no brace does nothing harmful because each step tolerates absence.
     */
    public static void removeBraceData(Level level, BlockPos pos) {
        BracePos key = new BracePos(level.m_46472_(), pos.m_7949_());
        SERVER_BRACE_MAP.remove(key);
        ChunkKey ck = ChunkKey.of(key);
        Set<BracePos> inChunk = CHUNK_INDEX.get(ck);
        if (inChunk != null) {
            inChunk.remove(key);
            // Dropping the empty set keeps the index from growing with chunks that once held
            // braces.
            if (inChunk.isEmpty()) CHUNK_INDEX.remove(ck);
        }
        // Saved data is only touched on a ServerLevel where m_5776_ is false; elsewhere only the
        // in-memory maps change.
        if (!level.m_5776_() && level instanceof ServerLevel sl)
            TFCBarrelBraceSaveData.get(sl).remove(key);
    }


    /**
     * A second put at the same position replaces the brace, and the HashSet keeps the key from
     * being listed twice in its chunk.
     */
    public static void putBraceData(Level level, BlockPos pos, BraceData data) {
        BracePos key = new BracePos(level.m_46472_(), pos.m_7949_());
        SERVER_BRACE_MAP.put(key, data);
        CHUNK_INDEX.computeIfAbsent(ChunkKey.of(key), k -> new HashSet<>()).add(key);
        if (!level.m_5776_() && level instanceof ServerLevel sl)
            TFCBarrelBraceSaveData.get(sl).put(key, data);
    }


    /**
     * Returns null when no brace is recorded; the key is built the same way as in put and remove
     * so lookups match.
     */
    public static BraceData getBraceData(Level level, BlockPos pos) {
        return SERVER_BRACE_MAP.get(new BracePos(level.m_46472_(), pos.m_7949_()));
    }


    /**
     * Rebuilds the in-memory view of one dimension from its saved data on each server level load,
     * so entries left from an earlier load of that dimension do not survive.
     */
    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        ResourceKey<Level> dim = sl.m_46472_();
        // Only this dimension's entries are cleared; braces of other loaded levels stay.
        SERVER_BRACE_MAP.keySet().removeIf(bp -> bp.dimension().equals(dim));
        CHUNK_INDEX.keySet().removeIf(ck -> ck.dimension().equals(dim));
        TFCBarrelBraceSaveData data = TFCBarrelBraceSaveData.get(sl);
        for (Map.Entry<BracePos, BraceData> e : data.getAll().entrySet()) {
            SERVER_BRACE_MAP.put(e.getKey(), e.getValue());
            CHUNK_INDEX.computeIfAbsent(ChunkKey.of(e.getKey()), k -> new HashSet<>()).add(e.getKey());
        }
    }

    /**
     * Sends each brace in a newly watched chunk to that one player, so clients learn of braces in
     * chunks that load after the brace was placed.
     */
    @SubscribeEvent
    public void onChunkWatch(ChunkWatchEvent.Watch event) {
        var player = event.getPlayer();
        ChunkPos chunk = event.getPos();
        ChunkKey ck = new ChunkKey(event.getLevel().m_46472_(), chunk.f_45578_, chunk.f_45579_);
        Set<BracePos> positions = CHUNK_INDEX.get(ck);
        if (positions == null || positions.isEmpty()) return;
        for (BracePos bp : positions) {
            BraceData data = SERVER_BRACE_MAP.get(bp);
            // Index entries with no map value are skipped rather than sent.
            if (data == null) continue;
            TIBAMNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new BraceDataPacket(bp.pos(), data)
            );
        }
    }

    /**
     * Runs three sections in order: lighting returns early, the boom section only sets use-block
     * without returning, and the brace section then applies its own checks.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        ItemStack held = event.getItemStack();
        BlockState state = level.m_8055_(pos);

//========================= Boiler & lamp lighting =========================//

        if ((state.m_60734_() instanceof dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock
                || state.m_60734_() instanceof ExplorationLampBlock)
                && !held.m_41619_()
                && (held.m_204117_(TAG_FIRE_STARTER) || held.m_41720_() == Items.f_42409_)) {

            // Cancelled on both sides whenever the block and item match, even when the device is
            // not awaiting ignition, so the block's normal use never runs with an igniter.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            // Ignition only runs where f_46443_ is false.
            if (!level.f_46443_) {
                BlockEntity be = level.m_7702_(pos);
                // The boiler is tried first; the lamp branch re-reads the block and block entity
                // and needs the lamp to be awaiting ignition in its current state.
                if (be instanceof BoilerBlockEntity boiler && boiler.isAwaitingIgnition()) {
                    boiler.ignite(level, pos, level.m_8055_(pos), event.getEntity(), held);
                } else if (level.m_8055_(pos).m_60734_() instanceof ExplorationLampBlock
                        && level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp
                        && lamp.isAwaitingIgnition(level.m_8055_(pos))) {
                    lamp.ignite(level, pos, level.m_8055_(pos), event.getEntity(), held);
                }
            }
            return;
        }

//========================= Sneak-hammering booms =========================//

        if (event.getEntity().m_6144_()) {
            if (Helpers.isItem(held, TFCTags.Items.HAMMERS)) {
                BlockEntity beClick = event.getLevel().m_7702_(event.getPos());
                if (beClick instanceof BoomHost) {
                    event.setUseBlock(Event.Result.ALLOW);
                }
            }
        }

//========================= Barrel brace application =========================//

        if (!event.getEntity().m_6144_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        BlockState barrelState = level.m_8055_(pos);
        if (!isBarrel(barrelState)) return;

        // Only barrels whose "facing" direction passes the axis check in isSideFacing accept a
        // brace.
        if (!isSideFacing(barrelState)) return;

        ItemStack heldStack = event.getItemStack();
        if (heldStack.m_41619_()) return;

        String[] braceType = resolveBraceType(heldStack);
        if (braceType == null) return;

        // Cancelled on both sides once a valid brace item is held, so the client does not run the
        // default use either.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (!level.m_5776_()) {
            String type = braceType[0];
            String variant = braceType[1];
            String modId = braceType[2];

            // One item is consumed unless m_7500_ is true for the player.
            if (!event.getEntity().m_7500_()) heldStack.m_41774_(1);

            // Wood braces play one sound and metal braces another.
            level.m_5594_(null, pos,
                    type.equals("wood") ? SoundEvents.f_12635_ : SoundEvents.f_12065_,
                    SoundSource.BLOCKS, 1.0F, 1.0F);

            BraceData brace = new BraceData(type, variant, modId);
            putBraceData(level, pos, brace);

            // BRACED is only set on barrels whose state has that property; others rely on the
            // stored brace data alone.
            if (barrelState.m_61138_(ItemBarrelBlock.BRACED))
                level.m_46597_(pos, barrelState.m_61124_(ItemBarrelBlock.BRACED, true));

            // Pushes the stored brace to clients right after it is recorded.
            TIBAMNetwork.syncBrace(pos, brace, (ServerLevel) level);
        }
    }

    /**
     * Matches on the registry path only, ignoring the namespace: "oak_barrel" passes,
     * "barrel_cactus" fails the blacklist, and a block with no registry key is rejected.
     */
    public static boolean isBarrel(BlockState state) {
        var key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        String path = key.m_135815_();
        if (!path.contains("barrel")) return false;
        for (String blocked : BARREL_BLACKLIST)
            if (path.contains(blocked)) return false;
        return true;
    }

    /**
     * The first "facing" property holding a Direction decides the result; a state with no such
     * property returns false.
     */
    private boolean isSideFacing(BlockState state) {
        for (var prop : state.m_61147_()) {
            if (!prop.m_61708_().equals("facing")) continue;
            Object raw = state.m_61143_(prop);
            if (raw instanceof Direction dir)
                return dir.m_122434_().m_122479_();
        }
        return false;
    }

    /**
     * Returns {type, variant, modId} or null. Example: "tfc:wood/lumber/oak" gives {"wood", "oak",
     * "tfc"} only if a TIBAMBlocks.Wood value has id "oak" and mod "tfc"; "tfc:metal/rod/steel"
     * gives {"metal", "steel", "tfc"}.
     */
    private String[] resolveBraceType(ItemStack stack) {
        var key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key == null) return null;
        String path = key.m_135815_();
        String modId = key.m_135827_();

        if (path.startsWith("wood/lumber/") && (modId.equals("tfc") || modId.equals("afc"))) {
            String variant = path.substring("wood/lumber/".length());
            boolean valid = Arrays.stream(TIBAMBlocks.Wood.values())
                    .anyMatch(w -> w.getId().equals(variant) && w.getMod().equals(modId));
            // A lumber path with an unknown variant falls through to null without trying the metal
            // branch.
            if (valid) return new String[]{"wood", variant, modId};

        } else if (modId.equals("tfc") && path.startsWith("metal/rod/")) {
            String metal = path.substring("metal/rod/".length());
            if (VALID_METALS.contains(metal)) return new String[]{"metal", metal, "tfc"};
        }
        return null;
    }

    /**
     * Names accepted after "metal/rod/"; a rod of any other metal is not a brace.
     */
    private static final Set<String> VALID_METALS = Set.of(
            "bismuth", "bismuth_bronze", "black_bronze", "brass", "bronze",
            "cast_iron", "copper", "gold", "nickel", "red_steel", "rose_gold",
            "silver", "steel", "tin", "wrought_iron", "zinc", "blue_steel"
    );


    /**
     * Cancelling stops the default fire, so only the boiler ignites; boilers not awaiting ignition
     * keep default behaviour.
     */
    @SubscribeEvent
    public void onStartFire(StartFireEvent event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (level.f_46443_) return;
        if (!(level.m_8055_(pos).m_60734_() instanceof dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock)) return;
        if (!(level.m_7702_(pos) instanceof BoilerBlockEntity boiler)) return;
        if (!boiler.isAwaitingIgnition()) return;
        event.setCanceled(true);
        boiler.ignite(level, pos, level.m_8055_(pos), event.getPlayer(), event.getItemStack());
    }

    /**
     * HIGH priority runs this before normal-priority handlers such as onRightClickBlock, which as
     * standard Forge subscribers do not receive the event once it is cancelled here.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRightClickBlockIgniteOffhandLamp(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand event counts, since the lamp is read from the player's offhand
        // directly.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        tryIgniteOffhandLamp(event.getEntity(), event.getItemStack(), event);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRightClickItemIgniteOffhandLamp(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        tryIgniteOffhandLamp(event.getEntity(), event.getItemStack(), event);
    }

    /**
     * Needs an igniter in the main hand and an unlit lamp item with fluid in the offhand. The
     * event is cancelled on both sides, but the lit flag and message are only set where f_46443_
     * is false.
     */
    private void tryIgniteOffhandLamp(Player player, ItemStack mainItem, PlayerInteractEvent event) {
        if (player == null) return;
        if (mainItem.m_41619_()) return;
        if (!mainItem.m_204117_(TAG_FIRE_STARTER) && mainItem.m_41720_() != Items.f_42409_) return;
        ItemStack offhand = player.m_21206_();
        if (!(offhand.m_41720_() instanceof ExplorationLampBlockItem)) return;
        if (ExplorationLampBlockItem.isLit(offhand)) return;
        if (ExplorationLampBlockItem.getFluidInStack(offhand).isEmpty()) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // The client returns after cancelling, so its interaction result still matches the
        // server's.
        if (player.m_9236_().f_46443_) return;

        ExplorationLampBlockItem.setLit(offhand, true);
        player.m_5661_(
                Component.m_237115_("message.tfc_item_barrels_and_more.exploration_lamp.lit"),
                true);
    }

    /**
     * Lights a placed lamp through StartFireEvent: it needs fluid and LIT false, then sets LIT,
     * marks the entity for sync and updates the beam for the new state.
     */
    @SubscribeEvent
    public void onStartFireExplorationLamp(StartFireEvent event) {
        Level level = event.getLevel();
        if (level.f_46443_) return;
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof ExplorationLampBlock)) return;
        if (!(level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp)) return;
        if (lamp.getFluid().isEmpty()) return;
        // An already lit lamp leaves the event uncancelled, so default fire handling proceeds.
        if (state.m_61143_(ExplorationLampBlock.LIT)) return;
        event.setCanceled(true);
        BlockState newState = state.m_61124_(ExplorationLampBlock.LIT, true);
        level.m_46597_(pos, newState);
        lamp.markForSync();
        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            ExplorationLampBeam.sync(serverLevel, pos, newState);
        }
    }
    /**
     * Under the m_6144_ check, a left click on a block entity with a yard or boom detaches them
     * instead of mining; when both are present both are detached.
     */
    @SubscribeEvent
    public void onLeftClickBlockDetachYard(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (!player.m_6144_()) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);

        boolean hasYard = be instanceof YardHost yh && yh.hasYard();
        boolean hasBoom = be instanceof BoomHost bh && bh.hasBoom();
        if (!hasYard && !hasBoom) return;

        // Cancelled on both sides so the block is not broken; detaching runs only where f_46443_
        // is false.
        event.setCanceled(true);
        if (!level.f_46443_) {
            if (hasYard) YardGrowth.detachYard(level, pos, (YardHost) be, player);
            if (hasBoom) BoomGrowth.detachBoom(level, pos, (BoomHost) be, player);
        }
    }

    /**
     * Per-level saved copy of braces, written as a list of compound tags; onLevelLoad fills the
     * static maps from it.
     */
    public static class TFCBarrelBraceSaveData extends SavedData {

        private static final String NAME = "tfc_barrel_braces";

        private final Map<BracePos, BraceData> braces = new HashMap<>();

        public static TFCBarrelBraceSaveData get(ServerLevel level) {
            // Fetches the instance stored under NAME in the level's data storage, reading it with
            // load when present or creating an empty one.
            return level.m_8895_().m_164861_(TFCBarrelBraceSaveData::load, TFCBarrelBraceSaveData::new, NAME);
        }

        private TFCBarrelBraceSaveData() {
        }

        public void put(BracePos pos, BraceData data) {
            braces.put(pos, data);
            // Marks the data dirty so the change is written on the next save.
            m_77762_();
        }

        public void remove(BracePos pos) {
            braces.remove(pos);
            m_77762_();
        }

        public Map<BracePos, BraceData> getAll() {
            // Returns the backing map itself; onLevelLoad only reads from it.
            return braces;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Map.Entry<BracePos, BraceData> e : braces.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("dimension", e.getKey().dimension().m_135782_().toString());
                entry.m_128405_("x", e.getKey().pos().m_123341_());
                entry.m_128405_("y", e.getKey().pos().m_123342_());
                entry.m_128405_("z", e.getKey().pos().m_123343_());
                entry.m_128359_("type", e.getValue().type);
                entry.m_128359_("variant", e.getValue().variant);
                entry.m_128359_("mod", e.getValue().mod);
                list.add(entry);
            }
            tag.m_128365_("braces", list);
            return tag;
        }

        public static TFCBarrelBraceSaveData load(CompoundTag tag) {
            TFCBarrelBraceSaveData data = new TFCBarrelBraceSaveData();
            // Type 10 is the NBT compound tag id, so only compound entries are read.
            ListTag list = tag.m_128437_("braces", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                String type = entry.m_128461_("type");
                String variant = entry.m_128461_("variant");
                String mod = entry.m_128461_("mod");
                // Entries with an empty type are dropped; an entry holding "x" uses the current
                // layout, otherwise the legacy "key" string is parsed.
                if (type.isEmpty()) continue;
                BracePos pos = entry.m_128441_("x") ? readPos(entry) : readLegacyPos(entry);
                if (pos == null) continue;
                data.braces.put(pos, new BraceData(type, variant, mod));
            }
            return data;
        }

        @Nullable
        private static BracePos readPos(CompoundTag entry) {
            ResourceKey<Level> dimension = parseDimension(entry.m_128461_("dimension"));
            if (dimension == null) return null;
            return new BracePos(dimension, new BlockPos(
                    entry.m_128451_("x"),
                    entry.m_128451_("y"),
                    entry.m_128451_("z")));
        }

        // Older saves store the position as a single "dimension@x, y, z" key
        @Nullable
        private static BracePos readLegacyPos(CompoundTag entry) {
            // For "minecraft:overworld@10, 64, -3", the part before '@' names the dimension and
            // the rest must split on ", " into exactly three integers; a missing '@', a bad
            // dimension, a wrong count or a non-number yields null and the entry is skipped.
            String key = entry.m_128461_("key");
            int at = key.indexOf('@');
            if (at < 0) return null;
            ResourceKey<Level> dimension = parseDimension(key.substring(0, at));
            if (dimension == null) return null;
            try {
                String[] p = key.substring(at + 1).split(", ");
                if (p.length != 3) return null;
                return new BracePos(dimension, new BlockPos(
                        Integer.parseInt(p[0]),
                        Integer.parseInt(p[1]),
                        Integer.parseInt(p[2])));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Nullable
        private static ResourceKey<Level> parseDimension(String id) {
            // A null parse result rejects the entry; otherwise the id becomes a key in the
            // Registries.f_256858_ registry.
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            return rl == null ? null : ResourceKey.m_135785_(Registries.f_256858_, rl);
        }
    }
}
