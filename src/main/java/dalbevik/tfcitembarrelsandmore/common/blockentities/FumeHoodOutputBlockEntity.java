package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TFCBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.valkyrienskies.core.api.ships.LoadedServerShip;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

/**
 * Output node of a fume hood network. Links to a single duct when it is placed from an
 * item carrying a pending duct source.
 *
 * The link is broken by sneak-right-clicking the block with an empty hand, or by breaking
 * it (which notifies the linked duct).
 */
public class FumeHoodOutputBlockEntity extends TFCBlockEntity {

    /**
     * Same weak, lazily pruned registry as the input side, kept separate per node type.
     */
    private static final Map<UUID, WeakReference<FumeHoodOutputBlockEntity>> REGISTRY = new ConcurrentHashMap<>();

    @Nullable
    public static FumeHoodOutputBlockEntity findByUUID(UUID uuid) {
        WeakReference<FumeHoodOutputBlockEntity> ref = REGISTRY.get(uuid);
        if (ref == null) return null;
        FumeHoodOutputBlockEntity be = ref.get();
        if (be == null) REGISTRY.remove(uuid);
        return be;
    }

    private UUID ownUUID = UUID.randomUUID();
    @Nullable
    private UUID linkedDuctUUID = null;

    private static final String NBT_OWN_UUID     = "OwnUUID";
    private static final String NBT_DUCT_UUID    = "LinkedDuctUUID";

    public FumeHoodOutputBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.FUME_HOOD_OUTPUT.get(), pos, state);
    }

    public UUID getOwnUUID() { return ownUUID; }

    public boolean isLinked() { return linkedDuctUUID != null; }

    @Nullable
    public FumeHoodDuctBlockEntity resolveLinkedDuct() {
        return linkedDuctUUID == null ? null : FumeHoodDuctBlockEntity.findByUUID(linkedDuctUUID);
    }

    public void unlink() {
        this.linkedDuctUUID = null;
        markDirty();
        markForSync();
    }

    /** Hook called when the output block is broken. Notifies linked duct to remove this link. */
    public void notifyDuctOnBreak() {
        var duct = resolveLinkedDuct();
        if (duct != null) duct.removeLink(ownUUID);
    }

    /**
     * Completes link-on-placement.
     *
     * <p>Reads the pending source from the placed item; only a DUCT source is accepted.
     * The duct must exist, have room for another branch, be within hop range and be on
     * the same structure. The pending tags are cleared from the item in every case.
     *
     * <p>If any check fails, the placed block stays but is not linked.
     */
    public void onPlacedBy(Level level, BlockPos pos,
                            ItemStack fromStack,
                            @Nullable Player player) {
        // Items without a tag or without a pending source place an unlinked output and leave the
        // item untouched.
        if (!fromStack.m_41782_()) return;
        CompoundTag tag = fromStack.m_41783_();
        if (!tag.m_128441_("PendingFumeDuctSourceUUID")) return;

        UUID sourceUUID;
        FumeHoodDuctBlockEntity.NodeKind sourceKind;
        try {
            sourceUUID = UUID.fromString(tag.m_128461_("PendingFumeDuctSourceUUID"));
            // valueOf throws IllegalArgumentException for an unknown or empty kind string, as
            // UUID.fromString does for a malformed UUID; both are handled by the one catch.
            sourceKind = FumeHoodDuctBlockEntity.NodeKind.valueOf(tag.m_128461_("PendingFumeDuctSourceKind"));
        } catch (IllegalArgumentException e) {
            tfcitembarrelsandmore.LOGGER.warn("[fume-hood] Malformed pending duct source on placed item \u2014 skipped");
            clearPendingTags(fromStack);
            return;
        }
        // Only a duct can be the source for an output; a pending INPUT source is discarded here.
        if (sourceKind != FumeHoodDuctBlockEntity.NodeKind.DUCT) {
            clearPendingTags(fromStack); return;
        }

        // The duct must be loaded and registered; an unloaded duct reads as not found.
        FumeHoodDuctBlockEntity duct = FumeHoodDuctBlockEntity.findByUUID(sourceUUID);
        if (duct == null) {
            message(player, "tibam.fume_hood.duct_source_not_found"); clearPendingTags(fromStack); return;
        }
        if (!duct.hasRoomForBranch()) {
            message(player, "tibam.fume_hood.duct_full"); clearPendingTags(fromStack); return;
        }
        // Checks run in this order and stop at the first failure, so the player sees one message
        // for the first unmet condition.
        if (!FumeHoodDuctBlockEntity.isWithinHopRange(level, duct.m_58899_(), pos)) {
            message(player, "tibam.fume_hood.out_of_range"); clearPendingTags(fromStack); return;
        }
        if (!sameStructure(level, duct.m_58899_(), pos)) {
            message(player, "tibam.fume_hood.different_structure"); clearPendingTags(fromStack); return;
        }

        // Establish bidirectional link
        REGISTRY.put(ownUUID, new WeakReference<>(this));
        duct.addLink(ownUUID, FumeHoodDuctBlockEntity.NodeKind.OUTPUT);
        this.linkedDuctUUID = sourceUUID;
        markDirty(); markForSync();
        // Pending tags are cleared on success too, so one item cannot seed several links.
        clearPendingTags(fromStack);
        message(player, "tibam.fume_hood.linked");
    }

    private static void clearPendingTags(ItemStack stack) {
        stack.m_41749_("PendingFumeDuctSourceUUID");
        stack.m_41749_("PendingFumeDuctSourceKind");
    }

    /**
     * The placer may not be a player, in which case messages are silently dropped.
     */
    private static void message(@Nullable Player player, String translationKey) {
        if (player != null) player.m_5661_(Component.m_237115_(translationKey), true);
    }

    /**
     * Two fume hood blocks are in the same structure iff their VS ships match, or both
     * are world blocks. Always true when Valkyrien Skies is not loaded.
     */
    public static boolean sameStructure(Level level, BlockPos posA, BlockPos posB) {
        // Without Valkyrien Skies every block is treated as being in the world, so any two
        // positions match.
        if (!VSCompat.isLoaded()) return true;
        LoadedServerShip shipA = VSCompat.getShipAt(level, posA);
        LoadedServerShip shipB = VSCompat.getShipAt(level, posB);
        // Two world blocks match; one world block and one ship block never do.
        if (shipA == null && shipB == null) return true;
        if (shipA == null || shipB == null) return false;
        return Objects.equals(shipA.getId(), shipB.getId());
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Same load rules as the input: a missing own UUID is regenerated, which breaks any
        // existing duct link to it.
        ownUUID = tag.m_128441_(NBT_OWN_UUID) ? UUID.fromString(tag.m_128461_(NBT_OWN_UUID)) : UUID.randomUUID();
        linkedDuctUUID  = tag.m_128441_(NBT_DUCT_UUID)  ? UUID.fromString(tag.m_128461_(NBT_DUCT_UUID))  : null;
        // Only the server instance is registered; a freshly placed output registers when it links.
        if (f_58857_ == null || !f_58857_.f_46443_) REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_(NBT_OWN_UUID, ownUUID.toString());
        if (linkedDuctUUID != null) tag.m_128359_(NBT_DUCT_UUID, linkedDuctUUID.toString());
    }
}
