package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/**
 * A single cell of a mast column.
 */
public interface MastCell
{
    /**
     * Wood type of the column this cell belongs to.
     */
    TIBAMBlocks.Wood getWood();
    int getWidthPx();
}
