package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TFCBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/**
 * Input node of a fume hood network. Links to a single duct.
 *
 * Right-clicking with a fume hood duct item stores this input as the pending source on
 * the held item.
 *
 * The link is broken by sneak-right-clicking the block with an empty hand, or by breaking
 * it (which notifies the linked duct).
 */
public class FumeHoodInputBlockEntity extends TFCBlockEntity {

    /**
     * Registry of loaded inputs keyed by their own UUID, so a duct can resolve its link across
     * chunks without holding a position. Weak values let unloaded block entities be collected;
     * stale entries are pruned lazily on lookup.
     */
    private static final Map<UUID, WeakReference<FumeHoodInputBlockEntity>> REGISTRY = new ConcurrentHashMap<>();

    @Nullable
    public static FumeHoodInputBlockEntity findByUUID(UUID uuid) {
        // Returns null both for an unknown UUID and for an entry whose block entity has been
        // collected; the dead entry is removed here so the map does not grow.
        WeakReference<FumeHoodInputBlockEntity> ref = REGISTRY.get(uuid);
        if (ref == null) return null;
        FumeHoodInputBlockEntity be = ref.get();
        if (be == null) REGISTRY.remove(uuid);
        return be;
    }

    /**
     * A fresh UUID is generated per construction and replaced by the saved one in loadAdditional,
     * so identity survives reloads only after the tag has been written once.
     */
    private UUID ownUUID = UUID.randomUUID();
    @Nullable
    private UUID linkedDuctUUID = null;

    private static final String NBT_OWN_UUID     = "OwnUUID";
    private static final String NBT_DUCT_UUID    = "LinkedDuctUUID";

    public FumeHoodInputBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.FUME_HOOD_INPUT.get(), pos, state);
    }

    public UUID getOwnUUID() { return ownUUID; }

    public boolean isLinked() { return linkedDuctUUID != null; }

    @Nullable
    public UUID getLinkedDuctUUID() { return linkedDuctUUID; }

    @Nullable
    public FumeHoodDuctBlockEntity resolveLinkedDuct() {
        return linkedDuctUUID == null ? null : FumeHoodDuctBlockEntity.findByUUID(linkedDuctUUID);
    }

    /**
     * Package-private so only code in this package can set the link from the input side.
     */
    void linkDuct(UUID ductUUID) {
        this.linkedDuctUUID = ductUUID;
        // Marks the chunk for saving and the block for client sync, so the link persists and
        // clients see the linked state.
        markDirty();
        markForSync();
    }

    public void unlink() {
        this.linkedDuctUUID = null;
        markDirty();
        markForSync();
    }

    /**
     * Only the duct side is told; this input's own field is left as is because the block entity is
     * going away.
     */
    public void notifyDuctOnBreak() {
        var duct = resolveLinkedDuct();
        if (duct != null) duct.removeLink(ownUUID);
    }

    /**
     * Shift + right-click with an empty hand to unlink. Right-click with a fume hood duct
     * item to store this input as the pending source on that item.
     */
    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Client side returns SUCCESS without changing anything so the hand animation plays; all
        // link state is changed on the server only.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ItemStack held = player.m_21120_(hand);

        // Sneak with an empty hand unlinks; it consumes the click even when nothing was linked so
        // the block is not used further.
        if (player.m_6144_() && held.m_41619_()) {
            if (isLinked()) {
                var duct = resolveLinkedDuct();
                // The duct is told first so its link list drops this input even if it is
                // resolvable only now; if the duct is unloaded, only this side is cleared.
                if (duct != null) duct.removeLink(ownUUID);
                unlink();
                player.m_5661_(Component.m_237115_("tibam.fume_hood.unlinked"), true);
            }
            return InteractionResult.m_19078_(false);
        }

        if (!held.m_41619_() && held.m_41720_() == TIBAMBlocks.FUME_HOOD_DUCT.get().m_5456_()) {
            // An input links to one duct at most, so a linked input refuses to become a pending
            // source again.
            if (isLinked()) {
                player.m_5661_(Component.m_237115_("tibam.fume_hood.input_already_linked"), true);
                return InteractionResult.m_19078_(false);
            }
            // Store this input as the pending source on the held duct item
            CompoundTag tag = held.m_41784_();
            // These two keys are read back by FumeHoodOutputBlockEntity.onPlacedBy; the names must
            // match there exactly.
            tag.m_128359_("PendingFumeDuctSourceUUID", ownUUID.toString());
            tag.m_128359_("PendingFumeDuctSourceKind", FumeHoodDuctBlockEntity.NodeKind.INPUT.name());
            player.m_5661_(Component.m_237115_("tibam.fume_hood.input_registered"), true);
            return InteractionResult.m_19078_(false);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // A missing UUID gets a new random one, which orphans any duct link that pointed at the
        // old identity.
        ownUUID = tag.m_128441_(NBT_OWN_UUID) ? UUID.fromString(tag.m_128461_(NBT_OWN_UUID)) : UUID.randomUUID();
        linkedDuctUUID  = tag.m_128441_(NBT_DUCT_UUID)  ? UUID.fromString(tag.m_128461_(NBT_DUCT_UUID))  : null;
        // Only the server instance is registered; freshly placed entities register in onLoad.
        if (f_58857_ == null || !f_58857_.f_46443_) REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_(NBT_OWN_UUID, ownUUID.toString());
        // The duct key is written only when linked; on load its absence means unlinked.
        if (linkedDuctUUID != null) tag.m_128359_(NBT_DUCT_UUID, linkedDuctUUID.toString());
    }
}
