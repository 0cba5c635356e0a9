package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.Set;

/**
 * Implemented by a host that carries a sail on its boom, stored as a set of cell entries.
 */
public interface BoomSailHost {

    /** @return the cells of the boom sail. */
    Set<Long> getBoomSailCells();

    /** Adds a boom-sail cell. */
    void addBoomSailCell(long cell);

    /** Drops all boom-sail cells. */
    void clearBoomSail();
}
