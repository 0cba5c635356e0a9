package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;

/**
 * Keeps at most one ghost light per lamp, in a static registry keyed by the light's position, and
 * the light lives at most BEAM_LENGTH blocks ahead of the lamp.
 */
public final class ExplorationLampBeam
{
    private static final int BEAM_LENGTH = 3;

    private ExplorationLampBeam() {}

    /* Registry of ghost lights currently owned by a SEARCH lamp.
     * Key   = global position of the light block placed by the lamp.
     * Value = global position of the lamp that owns it. */
    private static final Map<GlobalPos, GlobalPos> OWNED_LIGHTS = new ConcurrentHashMap<>();

    /** Sync the beam to the lamp at {@code lampPos}. Removes any current beam owned by this lamp,
     * then re-places a ghost light if the given state qualifies (lit + SEARCH). */
    public static void sync(ServerLevel level, BlockPos lampPos, BlockState newLampState)
    {
        // Always clear the lamp's previous beam first so ownership stays consistent
        removeOwnedBeam(level, lampPos);

        if (!qualifiesForBeam(newLampState))
        {
            return;
        }
        final Direction facing = newLampState.m_61143_(ExplorationLampBlock.FACING);
        final BlockPos target = resolveBeamTarget(level, lampPos, facing);
        if (target == null)
        {
            return;
        }
        placeGhostLight(level, target, lampPos);
    }

    /** Called when the lamp block is being removed — clears any owned beam. */
    public static void onLampRemoved(ServerLevel level, BlockPos lampPos)
    {
        removeOwnedBeam(level, lampPos);
    }

    private static void removeOwnedBeam(ServerLevel level, BlockPos lampPos)
    {
        // Positions are tied to the dimension, so lamps at the same coordinates in different
        // dimensions do not share an entry.
        final GlobalPos lampGlobal = GlobalPos.m_122643_(level.m_46472_(), lampPos);
        // Linear scan over the owned lights to find this lamp's entry
        GlobalPos owned = null;
        // The registry is keyed by the light's position, so finding a lamp's entry means scanning
        // every entry. The map holds one entry per lamp, so the first match is the only one.
        for (Map.Entry<GlobalPos, GlobalPos> e : OWNED_LIGHTS.entrySet())
        {
            if (e.getValue().equals(lampGlobal))
            {
                owned = e.getKey();
                break;
            }
        }
        if (owned == null)
        {
            return;
        }
        // The registry entry is dropped even if the light block has already gone, so the registry
        // cannot keep pointing at a position the lamp no longer owns.
        OWNED_LIGHTS.remove(owned);
        // Only clear the position if it still holds a light block
        removeGhostLightIfPresent(level, owned.m_122646_());
    }

    private static boolean qualifiesForBeam(BlockState lampState)
    {
        return lampState.m_61143_(ExplorationLampBlock.LIT)
            && lampState.m_61143_(ExplorationLampBlock.MODE) == ExplorationLampBlockEntity.Mode.SEARCH;
    }

    /** Walks the beam line from 1..BEAM_LENGTH and returns the deepest placeable position.
     * Tries the path cell first, then one block above the first blocked cell. Returns null if
     * neither the first cell nor the one above it is clear. */
    private static BlockPos resolveBeamTarget(ServerLevel level, BlockPos lampPos, Direction facing)
    {
        BlockPos lastClear = null;
        // Example with BEAM_LENGTH 3: if cells 1 and 2 are clear and cell 3 is blocked, the light
        // goes one above cell 3 if that is clear, else in cell 2. If cell 1 is blocked and the
        // block above it is not clear, there is no light.
        for (int d = 1; d <= BEAM_LENGTH; d++)
        {
            final BlockPos cell = lampPos.m_5484_(facing, d);
            if (isClearForLight(level, cell))
            {
                lastClear = cell;
                continue;
            }
            // Path blocked beyond the last clear cell — try one above and stop regardless
            final BlockPos above = cell.m_7494_();
            // Only the first blocked cell gets this upward try. The walk never goes on past it, so
            // the beam does not pass through solid blocks.
            if (isClearForLight(level, above))
            {
                return above;
            }
            break;
        }
        return lastClear;
    }

    private static boolean isClearForLight(ServerLevel level, BlockPos pos)
    {
        // Air or an existing light block counts as clear. Any other block, including fluids and
        // plants, stops the beam.
        final BlockState state = level.m_8055_(pos);
        if (state.m_60795_())
        {
            return true;
        }
        // An existing light block may be replaced
        return state.m_60713_(Blocks.f_152480_);
    }

    private static void placeGhostLight(ServerLevel level, BlockPos target, BlockPos lampPos)
    {
        final BlockState existing = level.m_8055_(target);
        if (!existing.m_60795_() && !existing.m_60713_(Blocks.f_152480_))
        {
            // Some other block sits there — don't replace it
            return;
        }
        // The light is placed at level 15 and not waterlogged, and flag 3 updates neighbours and
        // clients. The lamp's own emission in SEARCH mode is 0, so this block alone lights the
        // beam target.
        final BlockState lightState = Blocks.f_152480_.m_49966_()
            .m_61124_(BlockStateProperties.f_61422_, 15) // LEVEL
            .m_61124_(BlockStateProperties.f_61362_, false); // WATERLOGGED
        level.m_7731_(target, lightState, 3);
        // The owner is recorded only after placement succeeds. Rejected targets never enter the
        // registry.
        OWNED_LIGHTS.put(GlobalPos.m_122643_(level.m_46472_(), target), GlobalPos.m_122643_(level.m_46472_(), lampPos));
    }

    private static void removeGhostLightIfPresent(ServerLevel level, BlockPos pos)
    {
        if (level.m_8055_(pos).m_60713_(Blocks.f_152480_))
        {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
