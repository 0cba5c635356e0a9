package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.function.Consumer;

import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

import dalbevik.tfcitembarrelsandmore.client.renderer.mast.MastClientBlockExtensions;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;

/**
 * Filler block for one boom cell. Right-click with a lead links rigging via {@link RigLinking}, only on the
 * boom tip or the cell just before it (checked via {@link BoomFillerBlockEntity#getDistanceFromHost()}).
 */
public class BoomFillerBlock extends Block implements EntityBlock {
    public BoomFillerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Tip-only gate: only the outermost fillers accept the rig link.
        if (!(level.m_7702_(pos) instanceof BoomFillerBlockEntity filler)) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        if (held.m_41720_() instanceof LeadItem) {
            // A dangling host position (host broken or not loaded) passes rather than failing, so
            // no message is shown.
            if (!(level.m_7702_(filler.hostPos()) instanceof BoomHost host)) {
                return InteractionResult.PASS;
            }
            // Offsets count from the host: the first filler is 1 and the tip equals the boom
            // length, so a length-3 boom maps offset 3 to BOOM_END and offset 2 to BOOM_END_PORT.
            int myOffset = filler.getDistanceFromHost();
            int boomLen = host.getBoomLength();
            // Pick the slot from this filler's offset relative to the boom end.
            // Non-tip filler: refuse the link entirely. Non-linkable host can't rig at all.
            RigSlot slot;
            if (myOffset == boomLen) {
                slot = RigSlot.BOOM_END;
            } else if (myOffset == boomLen - 1) {
                slot = RigSlot.BOOM_END_PORT;
            } else {
                // The tip check runs before the RigLinkable check, so a non-tip filler reports the
                // message even on a host that could never be rigged.
                player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.not_tip"), true);
                return InteractionResult.FAIL;
            }
            if (!(host instanceof RigLinkable rigHost)) {
                return InteractionResult.PASS;
            }
            return RigLinking.tryLinkOrUnlink(rigHost, slot, player, held);
        }
        // Wool cloth on any boom cell: grow the boom's sail.
        if (held.m_41720_() == TFCItems.WOOL_CLOTH.get()) {
            // Cloth is checked after the lead, so a lead never reaches sail growth; any other item
            // falls through to boom growth, which passes on non-boom items.
            return BoomSailGrowth.tryGrow(level, filler.hostPos(), player, held);
        }
        return BoomGrowth.tryGrow(level, filler.hostPos(), player, held, hit);
    }

    /** Sub-block bounding box for a filler, sized to the host boom's width and oriented to its axis. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Default to a centered stub if the BE's not loaded yet.
        Direction.Axis axis = Direction.Axis.X;
        // Fallback width in pixels; a 4 px stub centred in the block keeps the filler clickable
        // before its data arrives.
        int widthPx = 4;
        if (level.m_7702_(pos) instanceof BoomFillerBlockEntity filler) {
            // A rotated arm doesn't fit an axis-aligned box, so return a full-cube shape whenever yaw or
            // pitch is non-zero to give the player a usable click target.
            if (filler.getYawSteps() != 0 || filler.getPitchSteps() != 0) {
                return Shapes.m_83040_();
            }
            // Only the axis of the face matters; the box is symmetric, so opposite faces give the
            // same shape.
            axis = filler.getFace().m_122434_();
            widthPx = filler.getWidthPx();
        }
        return shapeFor(axis, widthPx);
    }

    /** Axis-aligned box {@code widthPx} wide, a full block long along the boom axis. */
    static VoxelShape shapeFor(Direction.Axis axis, int widthPx) {
        // Half-width in pixels around the block centre (8); e.g. 6 px gives 5..11 across and 0..16
        // along the axis.
        double half = widthPx / 2.0;
        // Any axis other than Z, including Y, falls to the X-aligned box.
        return axis == Direction.Axis.Z
            ? Block.m_49796_(8 - half, 8 - half, 0, 8 + half, 8 + half, 16)
            : Block.m_49796_(0, 8 - half, 8 - half, 16, 8 + half, 8 + half);
    }

    /** Wire in {@link MastClientBlockExtensions} so the mast client extensions apply to boom fillers too. */
    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(MastClientBlockExtensions.INSTANCE);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BoomFillerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Fillers are positioned relative to their host and must not be moved apart from it.
        return PushReaction.BLOCK;
    }
}
