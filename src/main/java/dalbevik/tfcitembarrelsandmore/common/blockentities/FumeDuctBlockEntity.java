/*
 * Tracks adjacent fume duct block entities by direction. On load it links each side that the block
 * state marks as connected and asks a duct found there to link back. relink and unlink update
 * single sides, and liveNeighbors drops entries for removed entities before returning the rest.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.FumeDuctBlock;

public class FumeDuctBlockEntity extends BlockEntity {
    /**
     * Holds only fume duct block entities, at most one per direction.
     */
    private final Map<Direction, BlockEntity> neighbors;

    public FumeDuctBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.FUME_DUCT.get(), pos, state);
        neighbors = new EnumMap<>(Direction.class);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ == null) {
            return;
        }
        BlockState stateAt = m_58900_();
        // If the block here is not a fume duct, the connection properties are not read and nothing
        // is linked.
        if (!(stateAt.m_60734_() instanceof FumeDuctBlock)) {
            return;
        }
        for (Direction dir : Direction.values()) {
            if (stateAt.m_61143_(FumeDuctBlock.PROPERTY_BY_DIRECTION.get(dir))) {
                relink(dir);
                // Also notify the neighbor
                BlockEntity neighbor = neighbors.get(dir);
                if (neighbor instanceof FumeDuctBlockEntity ductNeighbor) {
                    // The neighbor links back in the opposite direction, so both ducts end up
                    // referring to each other.
                    ductNeighbor.relink(dir.m_122424_());
                }
            }
        }
    }

    /**
     * Checks the block entity at the adjacent position again, storing it only if it is a fume duct
     * and otherwise dropping any old link for that side.
     */
    public void relink(Direction direction) {
        if (f_58857_ == null) {
            return;
        }
        BlockPos newPos = f_58858_.m_121945_(direction);
        BlockEntity newNeighbor = f_58857_.m_7702_(newPos);
        if (newNeighbor instanceof FumeDuctBlockEntity) {
            neighbors.put(direction, newNeighbor);
        } else {
            neighbors.remove(direction);
        }
    }

    public void unlink(Direction direction) {
        neighbors.remove(direction);
    }

    public Collection<BlockEntity> liveNeighbors() {
        // Entities that have been removed are pruned on every call. The returned collection is the
        // map's live values view, so later link changes show through it.
        neighbors.values().removeIf(BlockEntity::m_58901_);
        return neighbors.values();
    }
}
