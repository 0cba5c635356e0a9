package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import net.minecraft.core.Direction;

// Common read-side surface for mast cells: rake direction, rake amount and the cell's
// height above the anchor.
public interface MastRakeable {
    /**
     * This is the direction the mast leans toward, read together with getRakeSteps.
     */
    Direction getRakeFace();

    int getRakeSteps();

    /**
     * For mast fillers this returns the stored offset directly.
     */
    int getOffsetAboveAnchor();
}
