package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

import dalbevik.tfcitembarrelsandmore.client.renderer.mast.MastClientBlockExtensions;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.items.BoomItem;
import dalbevik.tfcitembarrelsandmore.common.items.MarlinspikeItem;
import dalbevik.tfcitembarrelsandmore.common.items.YardItem;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Bottom block of a mast. Its {@link MastBlockEntity} holds the mast's total
 * height. Right-clicks with yard, boom, lead, marlinspike, wool cloth or a
 * hammer go to the matching helper; any other item tries to grow the mast.
 */
public class MastAnchorBlock extends Block implements EntityBlock {

    private final TIBAMBlocks.Wood wood;

    public MastAnchorBlock(BlockBehaviour.Properties properties, TIBAMBlocks.Wood wood) {
        super(properties);
        this.wood = wood;
    }

    public TIBAMBlocks.Wood getWood() { return wood; }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Run the normal placement side effects, then initialise the
        // BlockEntity's tier on the server side.
        super.m_6402_(level, pos, state, placer, stack);
        // The tier is set only on the server; the client gets it from the block entity's own sync.
        if (level.f_46443_) return;
        if (level.m_7702_(pos) instanceof MastBlockEntity mastBE) {
            mastBE.initWood(wood);
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        super.m_5707_(level, pos, state, player);
        if (level.f_46443_) return;
        // Drop the mast's extra segments as items, split into stacks of at most the item's max stack size.
        if (player.m_150110_().f_35937_) return;
        if (!(level.m_7702_(pos) instanceof MastBlockEntity mastBE)) return;
        int extra = mastBE.getTotalHeight() - 1;
        if (extra <= 0) return;
        Item item = this.m_5456_();
        int maxStack = item.m_7968_().m_41741_();
        // The drop point is mapped through VSCompat, so drops from a mast on a ship land at the
        // ship's world position.
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        int remaining = extra;
        while (remaining > 0) {
            // Example: 70 extra segments with a max stack of 64 drop as one stack of 64 and one of
            // 6.
            int chunk = Math.min(remaining, maxStack);
            ItemEntity entity = new ItemEntity(
                level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, new ItemStack(item, chunk)
            );
            // Each entity gets the default pickup delay before it is spawned.
            entity.m_32060_();
            level.m_7967_(entity);
            remaining -= chunk;
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Yard and boom items grow yards and booms on the mast.
        if (held.m_41720_() instanceof YardItem) {
            return YardGrowth.tryGrow(level, pos, player, held, hit);
        }
        if (held.m_41720_() instanceof BoomItem) {
            return BoomGrowth.tryGrow(level, pos, player, held, hit);
        }
        // Rigging: a lead links a line to the masthead slot, a marlinspike
        // marks this mast as its charge target.
        if (held.m_41720_() instanceof LeadItem) {
            if (level.m_7702_(pos) instanceof MastBlockEntity anchor) {
                return RigLinking.tryLinkOrUnlink(anchor, RigSlot.MASTHEAD, player, held);
            }
            return InteractionResult.PASS;
        }
        if (held.m_41720_() instanceof MarlinspikeItem) {
            MarlinspikeItem.setChargeTarget(held, pos);
            return InteractionResult.PASS;
        }
        // Stay sail growth with wool cloth.
        if (held.m_41720_() == TFCItems.WOOL_CLOTH.get()) {
            if (level.m_7702_(pos) instanceof MastBlockEntity anchor) {
                return StaySailGrowth.tryGrow(level, anchor, player, held);
            }
            return InteractionResult.PASS;
        }
        if (Helpers.isItem(held, TFCTags.Items.HAMMERS)) {
            // A boom on this segment gets pitched; otherwise the mast is raked.
            if (level.m_7702_(pos) instanceof BoomHost boomHost && boomHost.hasBoom()) {
                return BoomPitch.tryPitch(level, pos, player, held);
            }
            return MastRake.tryRake(level, pos, player, held, hit);
        }
        return MastGrowth.tryGrow(level, pos, player, held);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Falls back to a 4 px post when the block entity is missing.
        int widthPx = level.m_7702_(pos) instanceof MastBlockEntity mastBE ? mastBE.getWidthPx() : MastBlockEntity.BASE_WIDTH_PX;
        return postShape(widthPx);
    }

    /**
     * Registers the mast's client block extensions. See
     * {@link MastClientBlockExtensions}.
     */
    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(MastClientBlockExtensions.INSTANCE);
    }

    /** Full-height square post of the given pixel width, centred on the block. */
    static VoxelShape postShape(int widthPx) {
        double half = widthPx / 2.0;
        // Example: a width of 4 px spans 6 to 10 on x and z, at full 16 px height.
        return Block.m_49796_(8 - half, 0, 8 - half, 8 + half, 16, 8 + half);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MastBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking happens only on the server, only for the mast anchor type, and only when
        // Valkyrien Skies is loaded; otherwise there is no ticker at all.
        if (level.f_46443_) return null;
        if (type != TIBAMBlockEntities.MAST_ANCHOR.get()) return null;
        if (!VSCompat.isLoaded()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof MastBlockEntity mast) {
                MastBlockEntity.serverTick(lvl, pos, st, mast);
            }
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Drawn by the block entity renderer rather than a baked model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons cannot move the anchor, which keeps the mast from being split from its filler
        // segments and rig links.
        return PushReaction.BLOCK;
    }
}
