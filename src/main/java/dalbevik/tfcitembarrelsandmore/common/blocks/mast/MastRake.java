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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;

/**
 * Server-side logic for raking a mast off vertical with a hammer: each hit on a side face of the anchor
 * tilts the mast one step further, away from the struck face; sneaking takes one step back. The first
 * step pops any booms off the column.
 */
public final class MastRake
{
    public static final float DEGREES_PER_RAKE_STEP = 15f;

    public static final int MAX_RAKE_STEPS = 6; // 6 steps of 15 degrees reach horizontal

    private MastRake() {}

    public static InteractionResult tryRake(Level level, BlockPos anchorPos, Player player, ItemStack held, BlockHitResult hit)
    {
        if (level.f_46443_)
        {
            return InteractionResult.SUCCESS; // the rotation happens server-side
        }
        if (!(level.m_7702_(anchorPos) instanceof MastBlockEntity anchor))
        {
            return InteractionResult.PASS;
        }
        if (!Helpers.isItem(held, TFCTags.Items.HAMMERS))
        {
            return InteractionResult.PASS;
        }
        return player.m_6144_() ? tryUnrake(anchor) : tryIncreaseRake(level, anchorPos, anchor, player, hit);
    }

    private static InteractionResult tryIncreaseRake(Level level, BlockPos anchorPos, MastBlockEntity anchor, Player player, BlockHitResult hit)
    {
        // The struck face decides the direction. The mast leans away from it, toward the opposite
        // face.
        Direction clicked = hit.m_82434_();
        if (clicked.m_122434_() == Direction.Axis.Y) // top and bottom faces give no rake direction
        {
            return InteractionResult.PASS;
        }
        int currentSteps = anchor.getRakeSteps();
        // Once the mast is raked, its stored face stays fixed; only a hit on the face opposite it
        // adds a step.
        Direction face = currentSteps > 0 ? anchor.getRakeFace() : clicked.m_122424_(); // the first hit sets the rake direction, away from the struck face
        if (currentSteps > 0 && clicked.m_122424_() != face)
        {
            return InteractionResult.PASS; // must unrake to 0 before switching direction
        }
        int newSteps = currentSteps + 1;
        if (newSteps > MAX_RAKE_STEPS)
        {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.mast.max_rake"), true);
            return InteractionResult.FAIL;
        }
        // Booms are popped only when leaving vertical; later steps find none left to pop.
        if (currentSteps == 0)
        {
            popBoomsFromColumn(level, anchorPos, anchor, player);
        }
        anchor.setRake(face, newSteps);
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult tryUnrake(MastBlockEntity anchor)
    {
        int currentSteps = anchor.getRakeSteps();
        if (currentSteps == 0)
        {
            return InteractionResult.PASS; // already vertical
        }
        anchor.setRake(anchor.getRakeFace(), currentSteps - 1);
        return InteractionResult.SUCCESS;
    }

    /**
     * Pops every boom along the column, starting with the anchor cell.
     */
    private static void popBoomsFromColumn(Level level, BlockPos anchorPos, MastBlockEntity anchor, Player player)
    {
        if (anchor.hasBoom())
        {
            BoomGrowth.detachBoom(level, anchorPos, anchor, player);
        }
        int totalHeight = anchor.getTotalHeight();
        // Offset 0 is the anchor, which was handled above, so fillers start at offset 1.
        for (int offset = 1; offset < totalHeight; offset++)
        {
            BlockPos cellPos = anchorPos.m_6630_(offset);
            if (level.m_7702_(cellPos) instanceof MastFillerBlockEntity fillerBE && fillerBE.hasBoom())
            {
                BoomGrowth.detachBoom(level, cellPos, fillerBE, player);
            }
        }
    }

    /**
     * The horizontal axis a mast raked toward {@code rakeFace} tilts around: the one perpendicular to
     * the rake face's own axis.
     */
    public static Direction.Axis pitchAxis(Direction rakeFace)
    {
        // For example, a rake toward north or south tilts around X, and a rake toward east or west
        // tilts around Z.
        return rakeFace.m_122434_() == Direction.Axis.Z ? Direction.Axis.X : Direction.Axis.Z;
    }

    /**
     * The signed rake angle in degrees, its sign chosen so that the rotation around {@link #pitchAxis}
     * leans the mast toward {@code rakeFace}.
     */
    private static float signedDegrees(Direction rakeFace, int rakeSteps)
    {
        // The Z faces use their step along Z, and the X faces use the negated step along X. For
        // example, EAST with 2 steps gives -30 degrees.
        int sign = rakeFace.m_122434_() == Direction.Axis.Z ? rakeFace.m_122431_() : -rakeFace.m_122429_();
        return sign * rakeSteps * DEGREES_PER_RAKE_STEP;
    }

    /**
     * The rotation of the mast column for the given rake.
     */
    public static Quaternionf rotation(Direction rakeFace, int rakeSteps)
    {
        float degrees = signedDegrees(rakeFace, rakeSteps);
        return pitchAxis(rakeFace) == Direction.Axis.X ? Axis.f_252529_.m_252977_(degrees) : Axis.f_252403_.m_252977_(degrees);
    }

    /**
     * How far a point {@code restYBlocks} above the pivot on the unraked mast's axis moves when the mast
     * is raked: R(theta)·P - P, where P = (0, restYBlocks, 0).
     */
    public static Vec3 displacement(Direction rakeFace, int rakeSteps, double restYBlocks)
    {
        // Zero steps returns zero directly instead of computing trigonometry for a zero angle.
        if (rakeSteps == 0)
        {
            return Vec3.f_82478_;
        }
        double theta = Math.toRadians(signedDegrees(rakeFace, rakeSteps));
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        // This is P = (0, y, 0) rotated by theta about X or Z, minus P. For example, y = 2 at 90
        // degrees about X gives (0, -2, 2).
        return pitchAxis(rakeFace) == Direction.Axis.X
            ? new Vec3(0, restYBlocks * (cos - 1), restYBlocks * sin)
            : new Vec3(-restYBlocks * sin, restYBlocks * (cos - 1), 0);
    }
}
