package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Filler block covering the extra cells of a {@link TripleExpansionEngineBlock} or
 * {@link LargeSinglePistonEngineBlock} footprint. Breaking a filler breaks the engine master.
 *
 * ABOVE      — sits directly above the master block
 * HORIZONTAL — sits next to the master in its facing direction
 * DIAGONAL   — sits one above and one ahead of the master in its facing direction
 */
public class EngineFillerBlock extends Block
{
    /**
     * Copied from the master's facing at placement, so masterPos can walk back to the master.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<Role> ROLE = EnumProperty.m_61587_("role", Role.class);

    public enum Role implements StringRepresentable
    {
        ABOVE,
        HORIZONTAL,
        DIAGONAL;

        @Override
        public String m_7912_()
        {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public EngineFillerBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        // The default state is only a placeholder; whoever places the filler must set the real
        // FACING and ROLE, or masterPos points at the wrong cell.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(ROLE, Role.ABOVE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(FACING, ROLE);
    }

    /**
     * Returns the block position of the engine master that this filler cell belongs to.
     */
    public static BlockPos masterPos(BlockState state, BlockPos fillerPos)
    {
        Direction facing = state.m_61143_(FACING);
        // Each role steps back opposite to its own offset. For example, a DIAGONAL filler facing
        // north at y=65, z=9 maps to the master at y=64, z=10.
        return switch (state.m_61143_(ROLE))
        {
            case ABOVE -> fillerPos.m_7495_();
            case HORIZONTAL -> fillerPos.m_121945_(facing.m_122424_());
            case DIAGONAL -> fillerPos.m_7495_().m_121945_(facing.m_122424_());
        };
    }

    /**
     * Lets the master run its own break logic, then destroys it without drops.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player)
    {
        if (!level.f_46443_)
        {
            BlockPos master = masterPos(state, pos);
            BlockState masterState = level.m_8055_(master);
            if (masterState.m_60734_() instanceof TripleExpansionEngineBlock
                || masterState.m_60734_() instanceof LargeSinglePistonEngineBlock)
            {
                // The master's own player-break hook runs first, so its custom drops and unlinking
                // happen as if the master itself were broken.
                masterState.m_60734_().m_5707_(level, master, masterState, player);
                // No drops here, because the master's hook already produced them; dropping again
                // would duplicate the item.
                level.m_46961_(master, false);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // A non-player removal, such as an explosion or a piston, still takes the master down.
        // Once the master is gone its type check fails, so the removal cannot recurse back through
        // the other fillers forever.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_)
        {
            BlockPos master = masterPos(oldState, pos);
            Block masterBlock = level.m_8055_(master).m_60734_();
            if (masterBlock instanceof TripleExpansionEngineBlock || masterBlock instanceof LargeSinglePistonEngineBlock)
            {
                // Destroy the master together with its drops.
                level.m_46961_(master, true);
            }
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
