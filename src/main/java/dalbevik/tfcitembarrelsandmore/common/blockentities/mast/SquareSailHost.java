/*
 * Interface for holders of a square sail's covered cells, each passed as a packed long.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.Set;

public interface SquareSailHost {
    Set<Long> getSquareSailCells();

    void addSquareSailCell(long packedCell);

    void clearSquareSail();
}
