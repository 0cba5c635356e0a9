/*
 * A small cleat block, placed facing the clicked face and backed by a CleatBlockEntity that stores
 * its rig links. Right-clicking with a lead hands the cleat-line slot to RigLinking, and a
 * marlinspike stores this position in the held stack and lets the click pass. tryPull is the pull
 * entry point: it resolves the block entity, then on the server asks each loaded linked yard or
 * boom end to rotate and toggles sail stowing once, succeeding if any of those steps succeeded.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.CleatBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkRegistry;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;
import dalbevik.tfcitembarrelsandmore.common.items.MarlinspikeItem;

/**
 * The cleat: a small block that serves as a rig-line anchor point. A lead
 * links or unlinks a line on its {@link RigSlot#CLEAT_LINE} slot, and a
 * marlinspike marks it as the item's charge target.
 *
 * <p>Pulling the cleat ({@link #tryPull}) rotates every linked yard or boom
 * end and toggles the stowed state of the sails it controls.
 */
public class CleatBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public CleatBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces north; placement replaces it with the clicked face.
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is taken from the face that was clicked when placing, so the cleat points away
        // from the surface it was put on.
        return m_49966_().m_61124_(FACING, context.m_43719_());
    }

    // ================================================================
    // Shape
    // ================================================================

    // Centred 6x6x6 px cube, the same for every facing.
    private static final VoxelShape SHAPE = Shapes.m_166049_(
        5.0 / 16.0, 5.0 / 16.0, 5.0 / 16.0,
        11.0 / 16.0, 11.0 / 16.0, 11.0 / 16.0
    );

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape ignores state and position, so every cleat has the same small centred cube.
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CleatBlockEntity(pos, state);
    }

    // ================================================================
    // Interaction
    // ================================================================

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a cleat block entity at this position there are no links to edit, so the click
        // passes.
        if (!(level.m_7702_(pos) instanceof CleatBlockEntity cleat)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        if (held.m_41720_() instanceof LeadItem) {
            // The linking helper's result is returned as is, so that helper alone decides whether
            // the lead is used.
            return RigLinking.tryLinkOrUnlink(cleat, RigSlot.CLEAT_LINE, player, held);
        }
        if (held.m_41720_() instanceof MarlinspikeItem) {
            // Remember this cleat as the marlinspike's charge target; the
            // click itself is passed on.
            MarlinspikeItem.setChargeTarget(held, pos);
            return InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    /**
     * Returns PASS when no cleat block entity is at pos; otherwise the result of the pull.
     */
    public static InteractionResult tryPull(Level level, BlockPos pos, Player player) {
        if (level.m_7702_(pos) instanceof CleatBlockEntity cleat) {
            return pull(cleat, player);
        }
        return InteractionResult.PASS;
    }

    private static InteractionResult pull(CleatBlockEntity cleat, Player player) {
        // The client only reports success; links, rotations and stowing are handled on the server.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        Set<RigLink> links = cleat.getLinks(RigSlot.CLEAT_LINE);
        // With no links the pull fails here with a status message, and the stow toggle below never
        // runs.
        if (links.isEmpty()) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.cleat.nothing_linked"), true);
            return InteractionResult.FAIL;
        }
        boolean anySucceeded = false;
        for (RigLink link : links) {
            RigLinkable target = RigLinkRegistry.find(link.targetUuid());
            // Targets that are not loaded are skipped.
            if (target == null) continue;
            RigSlot slot = link.targetSlot();
            // Only the two yard slots and the two boom-end slots lead to a rotation; a link on any
            // other slot only takes part through the stow toggle.
            boolean isYardEnd = slot == RigSlot.YARD_LEFT || slot == RigSlot.YARD_RIGHT;
            boolean isBoomEnd = slot == RigSlot.BOOM_END || slot == RigSlot.BOOM_END_PORT;
            // A rotation counts only when it returns SUCCESS; the continue skips the boom check,
            // since a yard slot can never also be a boom slot.
            if (isYardEnd && target instanceof YardHost yardHost
                    && YardGrowth.tryRotate(yardHost, slot, player) == InteractionResult.SUCCESS) {
                anySucceeded = true;
                continue;
            }
            if (isBoomEnd && target instanceof BoomHost boomHost
                    && BoomGrowth.tryRotate(boomHost, slot, player) == InteractionResult.SUCCESS) {
                anySucceeded = true;
            }
        }
        // The toggle runs once after all links, whether or not any rotation succeeded; the cleat
        // is passed as both of the two arguments after the level.
        if (SailStow.toggle(player.m_9236_(), cleat, cleat, player)) {
            anySucceeded = true;
        }
        // FAIL only when no rotation and no stow toggle succeeded, for example when every linked
        // target is unloaded.
        return anySucceeded ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

}
