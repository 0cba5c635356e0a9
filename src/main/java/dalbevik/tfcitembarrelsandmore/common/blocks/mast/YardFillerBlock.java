/*
 * Acts as one cell of a yard arm: it passes player clicks to the block entity's host and gives the
 * cell a thin collision slab. A held lead links or unlinks rigging on the host, but only from the
 * arm's tip cell, and the side of the arm picks the left or right yard slot. Wool cloth goes to
 * sail growth at the host position, and any other item falls through to yard growth. The shape is
 * read from the block entity on each query.
 */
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
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;

public class YardFillerBlock extends Block implements EntityBlock {

    public YardFillerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a yard filler block entity at this position, the click is not handled at all.
        if (!(level.m_7702_(pos) instanceof YardFillerBlockEntity filler)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        if (held.m_41720_() instanceof LeadItem) { // rigging belongs at the tip of the arm
            if (!(level.m_7702_(filler.hostPos()) instanceof YardHost host)) return InteractionResult.PASS;
            // Only the cell whose distance from the host equals the arm length takes rigging. For
            // example, with an arm length of 3, a click on the cell at distance 2 is refused with
            // a message.
            if (filler.getDistanceFromHost() != host.getYardArmLength()) {
                player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.not_tip"), true);
                return InteractionResult.FAIL;
            }
            if (host instanceof RigLinkable linkableHost) {
                // A positive signed offset picks the right slot. Zero or a negative offset picks
                // the left one.
                RigSlot slot = filler.getSignedOffset() > 0 ? RigSlot.YARD_RIGHT : RigSlot.YARD_LEFT;
                return RigLinking.tryLinkOrUnlink(linkableHost, slot, player, held);
            }
            return InteractionResult.PASS;
        }
        // Cloth is checked before the yard growth fallback, so wool cloth never reaches
        // YardGrowth.
        if (held.m_41720_() == TFCItems.WOOL_CLOTH.get()) return SailGrowth.tryGrow(level, filler.hostPos(), player, held);
        return YardGrowth.tryGrow(level, filler.hostPos(), player, held, hit);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // These defaults give a 4 px slab centered on the X axis. They apply when no yard filler
        // block entity is found at the position.
        Direction.Axis axis = Direction.Axis.X;
        int widthPx = 4;
        double perpOffsetPx = 0.0D;
        if (level.m_7702_(pos) instanceof YardFillerBlockEntity filler) {
            // a yawed yard cell has no shape
            if (filler.getYawSteps() != 0) return Shapes.m_83040_();
            axis = filler.getAxis();
            widthPx = filler.getWidthPx();
            perpOffsetPx = perpendicularOffsetPx(axis, filler.getFaceBias(), filler.getPerpendicularOffsetBlocks());
        }
        return shapeFor(axis, widthPx, perpOffsetPx);
    }

    /** The shift toward the face bias, across the yard's axis (along Z on an X yard, X on a Z one), in pixels. */
    static double perpendicularOffsetPx(Direction.Axis axis, Direction faceBias, double offsetBlocks) {
        // On an X yard the Z step of the bias face counts, and on a Z yard its X step does. For
        // example, an X axis, a bias face with a Z step of +1 and an offset of 0.25 blocks give 1
        // × 0.25 × 16 = 4 px.
        int step = axis == Direction.Axis.X ? faceBias.m_122431_() : faceBias.m_122429_();
        return step * offsetBlocks * 16.0D;
    }

    /**
     * The cell's slab: a full block long along the axis, {@code widthPx} thick and centered at
     * mid-height, shifted sideways by {@code perpOffsetPx}.
     */
    static VoxelShape shapeFor(Direction.Axis axis, int widthPx, double perpOffsetPx) {
        // With a width of 4 and an offset of 4 px on an X axis, c is 12 and half is 2. The box
        // then runs x 0–16, y 6–10 and z 10–14.
        double half = widthPx / 2.0D;
        double c = 8.0D + perpOffsetPx;
        return axis == Direction.Axis.Z
                ? Block.m_49796_(c - half, 8.0D - half, 0.0D, c + half, 8.0D + half, 16.0D)
                : Block.m_49796_(0.0D, 8.0D - half, c - half, 16.0D, 8.0D + half, c + half);
    }

    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(MastClientBlockExtensions.INSTANCE);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new YardFillerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // BLOCK makes pistons treat the cell as immovable, so the yard's cells cannot be pushed
        // apart from their host.
        return PushReaction.BLOCK;
    }
}
