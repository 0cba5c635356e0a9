package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import net.minecraft.core.Direction;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/**
 * Implemented by a block entity that anchors a boom, so boom filler cells can size themselves to
 * their live host.
 */
public interface BoomHost {

    /** @return whether a boom is currently anchored here. */
    boolean hasBoom();

    /** @return the {@link Direction} the boom points. */
    Direction getBoomFace();

    /** @return the boom's current length in blocks. */
    int getBoomLength();

    /** @return the boom's yaw as angle steps. */
    int getBoomYawSteps();

    /** Sets the boom's yaw angle steps. */
    void setBoomYawSteps(int steps);

    /** @return the boom's pitch as angle steps. */
    int getBoomPitchSteps();

    /** Sets the boom's pitch angle steps. */
    void setBoomPitchSteps(int steps);

    /** @return the wood the boom is made of. */
    TIBAMBlocks.Wood getBoomWood();

    /** Records a new boom pointing {@code face}, {@code length} blocks long, made of {@code wood}. */
    void initBoom(Direction face, int length, TIBAMBlocks.Wood wood);

    /** Records the boom's new {@code length} in blocks. */
    void setBoomLength(int length);

    /** Drops back to no boom. */
    void clearBoom();
}
