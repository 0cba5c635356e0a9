package dalbevik.tfcitembarrelsandmore.common;

import java.util.HashMap;
import java.util.Map;

import net.dries007.tfc.common.blockentities.QuernBlockEntity;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.RegistryObject;

/**
 * Per-sink toll tier overrides for TIBAM-owned blocks.
 *
 * The override map is built lazily on the first call to getTier(Block); blocks without an
 * override use TollTier.LIGHT.
 */
public final class SinkTollRegistry
{
    private SinkTollRegistry() {}

    /**
     * Built lazily because the registry objects can only be resolved after registration. This is
     * not synchronized.
     */
    private static Map<Block, TollTier> overrides;

    private static Map<Block, TollTier> overrides()
    {
        if (overrides == null) {
            final Map<Block, TollTier> map = new HashMap<>();
            map.put(TIBAMBlocks.MECHANICAL_POWER_HAMMER.get(), TollTier.MEDIUM);
            map.put(TIBAMBlocks.PNEUMATIC_POWER_HAMMER.get(), TollTier.HEAVY);
            map.put(TIBAMBlocks.TWO_BLADE_PROPELLER.get(), TollTier.MEDIUM);
            map.put(TIBAMBlocks.FOUR_BLADE_PROPELLER.get(), TollTier.HEAVY);
            // Every water paddle variant gets the HEAVY tier.
            for (RegistryObject<Block> wp : TIBAMBlocks.WATER_PADDLES.values()) {
                map.put(wp.get(), TollTier.HEAVY);
            }
            overrides = map;
        }
        return overrides;
    }

    public static TollTier getTier(Block block)
    {
        return overrides().getOrDefault(block, TollTier.LIGHT);
    }

    /**
     * Whether the sink at this position is currently working.
     *
     * Convention:
     * - ITollableSink sinks: isTollableWorking() decides
     * - QuernBlockEntity: grinding status
     * - anything else: working if spinning
     */
    public static boolean isWorking(Level level, BlockPos pos, BlockEntity be, Node node)
    {
        // The check order matters: the ITollableSink check wins over the quern check.
        if (be instanceof ITollableSink tollable) {
            return tollable.isTollableWorking();
        }
        if (be instanceof QuernBlockEntity quern) {
            return quern.isGrinding();
        }

        // default: working if spinning
        final Rotation rotation = node.rotation();
        // A null rotation counts as not working; any non-zero speed, in either direction, counts
        // as working.
        return rotation != null && rotation.speed() != 0;
    }
}
