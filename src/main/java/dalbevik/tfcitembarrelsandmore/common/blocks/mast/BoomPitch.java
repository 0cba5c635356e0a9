package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import com.mojang.math.Axis;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;

/**
 * Pitch input for booms — right-click with a hammer tips the boom by {@link #DEGREES_PER_PITCH_STEP} per
 * step, sneaking reverses the direction. Pitch axis is the horizontal axis perpendicular to the boom's
 * facing: e.g. a Z-axis boom tips around the X axis. Range clamps at ±{@link #MAX_PITCH_STEPS}.
 *
 * <p>Held items are gated to {@link TFCTags.Items#HAMMERS} via {@link Helpers#isItem}.
 */
public final class BoomPitch {

    private BoomPitch() {}

    /** Degrees of tip-up rotation per step. */
    public static final float DEGREES_PER_PITCH_STEP = 15f;
    /** Maximum pitch magnitude — 6 steps × 15° = 90° straight up / straight down. */
    public static final int MAX_PITCH_STEPS = 6;

    /**
     * Right-click pitch input. Player must be holding a hammer (the standard TFC tool tag).
     * Right-click = pitch up, sneak = pitch down.
     */
    public static InteractionResult tryPitch(Level level, BlockPos onPos, Player player, ItemStack held) {
        // Client side just reports success; the server applies the change.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level.m_7702_(onPos) instanceof BoomHost host) || !host.hasBoom()) return InteractionResult.PASS;
        if (!Helpers.isItem(held, TFCTags.Items.HAMMERS)) return InteractionResult.PASS;

        // Sneaking lowers the pitch; plain right-click raises it.
        int sign = player.m_6144_() ? -1 : 1;
        int newSteps = host.getBoomPitchSteps() + sign;
        // Rejects a step past ±6, i.e. beyond ±90°, leaving the stored pitch unchanged.
        if (newSteps > MAX_PITCH_STEPS || newSteps < -MAX_PITCH_STEPS) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.boom.max_pitch"), true);
            return InteractionResult.FAIL;
        }
        host.setBoomPitchSteps(newSteps);
        return InteractionResult.SUCCESS;
    }

    /**
     * The axis to rotate around for a given horizontal boom axis. Pitch is "boom tips up/down"; for a
     * Z-axis boom the up/down axis is X, and vice-versa.
     */
    public static Direction.Axis pitchAxis(Direction face) {
        // Any non-Z face, X included, tips around Z.
        return face.m_122434_() == Direction.Axis.Z ? Direction.Axis.X : Direction.Axis.Z;
    }

    /** Signed degrees of rotation around {@link #pitchAxis(Direction)} for the given steps + face. */
    private static float signedDegrees(Direction face, int steps) {
        // Direction step X/Z give ±1 (or 0).
        int sign = pitchAxis(face) == Direction.Axis.X ? -face.m_122431_() : face.m_122429_();
        // Sign follows the face's direction, so booms on opposite faces tip the same way in the
        // world for the same steps, e.g. 2 steps gives ±30°.
        return sign * steps * DEGREES_PER_PITCH_STEP;
    }

    /** Quaternion for the boom's pitch. */
    public static Quaternionf rotation(Direction face, int steps) {
        float degrees = signedDegrees(face, steps);
        // Chooses the X or Z unit axis to match pitchAxis, rotating by the signed degrees.
        return pitchAxis(face) == Direction.Axis.X
            ? Axis.f_252529_.m_252977_(degrees)
            : Axis.f_252403_.m_252977_(degrees);
    }
}
