/*
 * Upper cell block of a mast column. Each cell gets its own MastFillerBlockEntity, which supplies
 * the width used for collision and the anchor position used for growth. Right-clicks are
 * dispatched on the held item in a fixed priority: yard item, boom item, lead, wool cloth, then a
 * hammer (only when the cell carries a boom). Anything else goes to column growth at the anchor.
 * The anchor's MastBlockEntity holds the column-wide state, so every filler sends growth requests
 * to the anchor rather than acting on its own position.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.function.Consumer;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

import dalbevik.tfcitembarrelsandmore.client.renderer.mast.MastClientBlockExtensions;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.items.BoomItem;
import dalbevik.tfcitembarrelsandmore.common.items.YardItem;

/**
 * The invisible upper cell of a mast column, grown by {@link MastGrowth}: collision sized to the mast's
 * width, right-click actions for the rig parts (yard, boom, lead, stay sail, boom pitch, growth), and the
 * anchor's look via {@link MastClientBlockExtensions}.
 */
public class MastFillerBlock extends Block implements EntityBlock
{
    public MastFillerBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // With no filler entity at this position, no rig routine runs. Returning PASS lets the
        // click fall through to normal item handling.
        if (!(level.m_7702_(pos) instanceof MastFillerBlockEntity filler))
        {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        // Item-type checks come first, so the hammer and growth branches are reached only when the
        // held item is none of the rig parts.
        if (held.m_41720_() instanceof YardItem)
        {
            return YardGrowth.tryGrow(level, pos, player, held, hit);
        }
        if (held.m_41720_() instanceof BoomItem)
        {
            return BoomGrowth.tryGrow(level, pos, player, held, hit);
        }
        if (held.m_41720_() instanceof LeadItem)
        {
            // Lead linking on a filler always targets its MASTHEAD slot. The filler entity itself
            // is passed as the link host.
            return RigLinking.tryLinkOrUnlink(filler, RigSlot.MASTHEAD, player, held);
        }
        if (held.m_41720_() == TFCItems.WOOL_CLOTH.get())
        {
            return StaySailGrowth.tryGrow(level, filler, player, held);
        }
        // A hammer pitches only a cell that has a boom. Without one, the hammer falls through to
        // MastGrowth, whose server side returns PASS because a hammer is not a MastBlockItem.
        if (filler.hasBoom() && Helpers.isItem(held, TFCTags.Items.HAMMERS))
        {
            return BoomPitch.tryPitch(level, pos, player, held);
        }
        // Growth is keyed on the stored anchor position, not this cell. On the client tryGrow
        // returns SUCCESS for any held item before its checks run.
        return MastGrowth.tryGrow(level, filler.anchorPos(), player, held);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        // Width-scaled, like the anchor's post.
        int widthPx = level.m_7702_(pos) instanceof MastFillerBlockEntity filler
            ? filler.getWidthPx()
            : 4;
        // The 4 px fallback applies only when no filler entity exists at this position.
        return MastAnchorBlock.postShape(widthPx);
    }

    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer)
    {
        // The filler shares one client extension instance with the anchor's rendering.
        consumer.accept(MastClientBlockExtensions.INSTANCE);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        // The new entity starts without an offset; MastGrowth calls init(newOffset) on it right
        // after placing the block.
        return new MastFillerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        // Never drawn directly.
        return RenderShape.INVISIBLE;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state)
    {
        // A filler belongs to its anchor's column and is never moved alone.
        return PushReaction.BLOCK;
    }
}
