/*
 * Holds a duct's identity and its links to fume hood inputs, outputs and other ducts, and builds
 * those links from player actions. A player using a duct or output item on a duct stores this
 * duct's UUID and kind on the item, and placing a duct from an item carrying that data runs
 * onPlacedBy, which checks the source and writes the link on both ends. A static map of weak
 * references lets any code find a server-side duct from a stored UUID. Links and the duct's own
 * UUID persist in NBT, and registration happens after load or on onLoad so lookups only see
 * instances with their data in place.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TFCBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

/**
 * Connector block entity that links fume hood inputs, other ducts and
 * outputs by UUID.
 */
public class FumeHoodDuctBlockEntity extends TFCBlockEntity {

    // Loaded ducts by UUID, weakly held.
    private static final Map<UUID, WeakReference<FumeHoodDuctBlockEntity>> REGISTRY
        = new ConcurrentHashMap<>();

    /**
     * Returns null when the UUID was never registered or its duct has been garbage collected; in
     * the second case the dead entry is removed here.
     */
    @Nullable
    public static FumeHoodDuctBlockEntity findByUUID(UUID uuid) {
        var ref = REGISTRY.get(uuid);
        if (ref == null) return null;
        FumeHoodDuctBlockEntity be = ref.get();
        if (be == null) REGISTRY.remove(uuid);
        return be;
    }

    /** Item NBT keys holding the pending link source. */
    public static final String ITEM_NBT_PENDING_SOURCE_UUID = "PendingFumeDuctSourceUUID";
    /**
     * These two keys are written by onPlayerInteract and read then removed by onPlacedBy.
     */
    public static final String ITEM_NBT_PENDING_SOURCE_KIND = "PendingFumeDuctSourceKind";

    // Maximum number of links per duct.
    public static final int MAX_LINKS = 3;

    /** What kind of node is at the other end of a link. */
    public enum NodeKind {
        INPUT,
        DUCT,
        OUTPUT
    }

    /**
     * A link names its far end only by UUID and kind; positions are looked up when needed.
     */
    public record Link(UUID uuid, NodeKind kind) {}

    /**
     * Random at construction and replaced by the stored value on load, so a duct keeps its
     * identity across saves.
     */
    private UUID ownUUID = UUID.randomUUID();

    // Persisted links to neighbouring nodes.
    private final List<Link> links = new ArrayList<>(MAX_LINKS);

    public FumeHoodDuctBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.FUME_HOOD_DUCT.get(), pos, state);
    }

    // ── Link management ---------------------------------------------------------

    public UUID getOwnUUID() { return ownUUID; }

    /**
     * Read-only view, so every change goes through addLink or removeLink and is marked for saving
     * and sync.
     */
    public List<Link> getLinks() {
        return Collections.unmodifiableList(links);
    }

    public int linkCount() {
        return links.size();
    }

    /** True if this duct has fewer than 2 links. */
    public boolean hasFreeEnd() {
        // Two links are the ends of an ordinary chain; a third is allowed only as a branch, up to
        // MAX_LINKS.
        return links.size() < 2;
    }

    /** True if this duct can accept another branch (fewer than MAX_LINKS links). */
    public boolean hasRoomForBranch() {
        return links.size() < MAX_LINKS;
    }

    /**
     * Returns false without changing anything when the duct already holds MAX_LINKS links; no
     * check is made for an existing link to the same UUID.
     */
    public boolean addLink(UUID uuid, NodeKind kind) {
        if (links.size() >= MAX_LINKS) return false;
        links.add(new Link(uuid, kind));
        markDirty();
        markForSync();
        return true;
    }

    /**
     * Removes every link to that UUID, and only marks the entity when at least one was removed.
     */
    public boolean removeLink(UUID uuid) {
        boolean removed = links.removeIf(link -> link.uuid().equals(uuid));
        if (removed) {
            markDirty();
            markForSync();
        }
        return removed;
    }

    /**
     * Removes this duct from every linked node that is still loaded.
     */
    public void notifyNeighborsOnBreak() {
        // Ducts drop just their link to this duct, while inputs and outputs are unlinked
        // completely. This duct's own list is left as it is.
        for (Link link : links) {
            switch (link.kind()) {
                case DUCT -> {
                    FumeHoodDuctBlockEntity neighbor = findByUUID(link.uuid());
                    if (neighbor != null) neighbor.removeLink(ownUUID);
                }
                case INPUT -> {
                    FumeHoodInputBlockEntity input = FumeHoodInputBlockEntity.findByUUID(link.uuid());
                    if (input != null) input.unlink();
                }
                case OUTPUT -> {
                    FumeHoodOutputBlockEntity output = FumeHoodOutputBlockEntity.findByUUID(link.uuid());
                    if (output != null) output.unlink();
                }
            }
        }
    }


    // Interaction ------------------------------------------------------------
    /**
     * When the player uses a duct or output item on this duct, stores this
     * duct as the pending link source in the held item's NBT. Sneaking asks
     * for a branch, which allows up to {@link #MAX_LINKS} links; otherwise
     * the duct needs a free end.
     */
    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                        Player player, InteractionHand hand, BlockHitResult hit) {
        // On the client nothing is changed; the work is done on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        ItemStack held = player.m_21120_(hand);
        boolean isDuctItem = held.m_41720_() == TIBAMBlocks.FUME_HOOD_DUCT.get().m_5456_();
        boolean isOutputItem = held.m_41720_() == TIBAMBlocks.FUME_HOOD_OUTPUT.get().m_5456_();

        // Any other item passes, so normal use of the block goes on.
        if (held.m_41619_() || (!isDuctItem && !isOutputItem)) {
            return InteractionResult.PASS;
        }

        boolean branching = player.m_6144_();
        // Example: a duct with two links refuses a non-sneaking player with the use-branch
        // message, but accepts a sneaking one since 2 is below MAX_LINKS; at three links both are
        // refused.
        boolean allowed = branching ? hasRoomForBranch() : hasFreeEnd();
        if (!allowed) {
            player.m_5661_(Component.m_237115_(
                branching ? "tibam.fume_hood.duct_full" : "tibam.fume_hood.duct_use_branch"), true);
            return InteractionResult.m_19078_(false);
        }

        // Creates the item's tag if needed and overwrites any earlier pending source, so the last
        // duct used wins.
        CompoundTag tag = held.m_41784_();
        tag.m_128359_(ITEM_NBT_PENDING_SOURCE_UUID, ownUUID.toString());
        tag.m_128359_(ITEM_NBT_PENDING_SOURCE_KIND, NodeKind.DUCT.name());

        player.m_5661_(Component.m_237115_("tibam.fume_hood.duct_registered"), true);
        return InteractionResult.m_19078_(false);
    }

    /**
     * Completes a link to the pending source stored on the placed item, after
     * checking that the source exists, has room, is within range and belongs
     * to the same structure. Once a source is present, the pending tags are
     * cleared whether or not the link succeeds.
     */
    public void onPlacedBy(Level level, BlockPos pos, ItemStack fromStack, @Nullable Player player) {
        // Items without the pending UUID key are plain placements and leave the duct unlinked.
        if (!fromStack.m_41782_()) return;
        CompoundTag tag = fromStack.m_41783_();
        if (!tag.m_128441_(ITEM_NBT_PENDING_SOURCE_UUID)) return;

        UUID sourceUUID;
        NodeKind sourceKind;
        try {
            sourceUUID = UUID.fromString(tag.m_128461_(ITEM_NBT_PENDING_SOURCE_UUID));
            sourceKind = NodeKind.valueOf(tag.m_128461_(ITEM_NBT_PENDING_SOURCE_KIND));
        } catch (IllegalArgumentException e) {
            tfcitembarrelsandmore.LOGGER.warn("[fume-hood] Malformed pending duct source on placed item — skipped");
            clearPendingTags(fromStack);
            return;
        }

        // An input may hold only one duct, so an input that is already linked is refused instead
        // of checking link capacity.
        if (sourceKind == NodeKind.INPUT) {
            FumeHoodInputBlockEntity input = FumeHoodInputBlockEntity.findByUUID(sourceUUID);
            if (input == null) {
                message(player, "tibam.fume_hood.input_not_found");
                clearPendingTags(fromStack);
                return;
            }
            if (input.isLinked()) {
                message(player, "tibam.fume_hood.input_already_linked");
                clearPendingTags(fromStack);
                return;
            }
            if (!isWithinHopRange(level, input.m_58899_(), pos)) {
                message(player, "tibam.fume_hood.out_of_range");
                clearPendingTags(fromStack);
                return;
            }
            if (!FumeHoodOutputBlockEntity.sameStructure(level, input.m_58899_(), pos)) {
                message(player, "tibam.fume_hood.different_structure");
                clearPendingTags(fromStack);
                return;
            }

            // The input is linked first, then this duct records it, so both ends name each other.
            input.linkDuct(ownUUID);
            addLink(sourceUUID, NodeKind.INPUT);
            clearPendingTags(fromStack);
            message(player, "tibam.fume_hood.duct_linked");
            return;
        }

        // An OUTPUT cannot be a pending source here, so the tags are simply dropped.
        if (sourceKind != NodeKind.DUCT) {
            clearPendingTags(fromStack);
            return;
        }

        FumeHoodDuctBlockEntity source = findByUUID(sourceUUID);
        if (source == null) {
            message(player, "tibam.fume_hood.duct_source_not_found");
            clearPendingTags(fromStack);
            return;
        }

        // Only the source's capacity is checked; this duct then adds its own link without a check.
        if (!source.hasRoomForBranch()) {
            message(player, "tibam.fume_hood.duct_full");
            clearPendingTags(fromStack);
            return;
        }

        if (!isWithinHopRange(level, source.m_58899_(), pos)) {
            message(player, "tibam.fume_hood.out_of_range");
            clearPendingTags(fromStack);
            return;
        }

        if (!FumeHoodOutputBlockEntity.sameStructure(level, source.m_58899_(), pos)) {
            message(player, "tibam.fume_hood.different_structure");
            clearPendingTags(fromStack);
            return;
        }

        // The link is written on both ducts, which is why the renderer draws only from the smaller
        // UUID's side.
        source.addLink(ownUUID, NodeKind.DUCT);

        // Link: this duct → source duct
        addLink(sourceUUID, NodeKind.DUCT);

        clearPendingTags(fromStack);
        message(player, "tibam.fume_hood.duct_linked");
    }

    private static void clearPendingTags(ItemStack stack) {
        stack.m_41749_(ITEM_NBT_PENDING_SOURCE_UUID);
        stack.m_41749_(ITEM_NBT_PENDING_SOURCE_KIND);
    }

    /**
     * A null player, such as placement without a player, gets no message but the link logic still
     * runs.
     */
    private static void message(@Nullable Player player, String translationKey) {
        if (player != null) {
            player.m_5661_(Component.m_237115_(translationKey), true);
        }
    }

    /**
     * True if {@code b} lies within the configured fume hood range of {@code a}.
     */
    public static boolean isWithinHopRange(Level level, BlockPos a, BlockPos b) {
        // The result is compared against the range squared, computed in double so a large
        // configured range cannot overflow int. Example: range 8 gives 64, so an offset of (8, 0,
        // 0) passes and (6, 6, 0) fails at 72.
        int maxRange = TIBAMConfig.COMMON.fumeHoodMaxRange.get();
        return a.m_123331_(b) <= (double) maxRange * maxRange;
    }


    // NBT -------------------------------------------------------------------
    private static final String NBT_OWN_UUID = "OwnUUID";
    /**
     * These keys are read by loadAdditional and written by the save override below; changing one
     * breaks reading existing worlds.
     */
    private static final String NBT_LINKS    = "Links";
    private static final String NBT_LINK_UUID = "UUID";
    private static final String NBT_LINK_KIND = "Kind";

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // A missing UUID gets a new random one, so links stored on other nodes will no longer
        // match this duct.
        ownUUID = tag.m_128441_(NBT_OWN_UUID)
            ? UUID.fromString(tag.m_128461_(NBT_OWN_UUID))
            : UUID.randomUUID();
        // Cleared first so a reload replaces the list instead of adding to it.
        links.clear();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_(NBT_LINKS, 9)) {
            ListTag list = tag.m_128437_(NBT_LINKS, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                // One bad entry is logged and skipped; the other links still load.
                try {
                    links.add(new Link(UUID.fromString(entry.m_128461_(NBT_LINK_UUID)),
                        NodeKind.valueOf(entry.m_128461_(NBT_LINK_KIND))));
                } catch (IllegalArgumentException e) {
                    tfcitembarrelsandmore.LOGGER.warn("[fume-hood] Skipped malformed duct link on load");
                }
            }
        }
        // Register after the fields are loaded, so findByUUID finds fully-initialized data. Only the
        // server instance is registered; freshly placed entities register in onLoad.
        if (f_58857_ == null || !f_58857_.f_46443_) REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Covers ducts that never went through loadAdditional with a level, registering them once
        // the level is known and only on the server.
        if (f_58857_ != null && !f_58857_.f_46443_) REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Every link is saved, including ones whose far end is not loaded, so the list survives
        // unchanged until removeLink runs.
        tag.m_128359_(NBT_OWN_UUID, ownUUID.toString());
        ListTag list = new ListTag();
        for (Link link : links) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_(NBT_LINK_UUID, link.uuid().toString());
            entry.m_128359_(NBT_LINK_KIND, link.kind().name());
            list.add(entry);
        }
        tag.m_128365_(NBT_LINKS, list);
    }
}
