package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import net.minecraft.core.Direction;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/** Yard geometry owned by the anchor-side cell: one point of rotation and one yaw state for all arms. */
public interface YardHost {

    boolean hasYard();

    Direction.Axis getYardAxis();

    /** The face the yard leans along, shared by every arm. */
    Direction getYardFaceBias();

    int getYardArmLength();

    /** Yaw is shared by the whole yard, so every arm swings through the same angle. */
    int getYawSteps();

    void setYawSteps(int steps);

    /** The wood every arm shares with the anchor. */
    TIBAMBlocks.Wood getYardWood();

    /** Sets up the yard's axis, face bias, arm length and wood. */
    void initYard(Direction.Axis axis, Direction faceBias, int armLength, TIBAMBlocks.Wood wood);

    void setYardArmLength(int armLength);

    /** Clears the yard state. The caller removes the filler blocks. */
    void clearYard();
}
