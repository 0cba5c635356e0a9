/*
 * Draws flickering flame-coloured quads on the panels of a lit exploration lamp, both for placed
 * block entities and, through the public static drawGlow, for the item renderer. The override
 * returns when there is no level or LIT is false. Otherwise it turns the pose by facing around the
 * pivot x 0.5, z 0.5, then hands the mode and game time to drawGlow. drawGlow always draws the
 * front panel, and in AREA mode three more. Each panel's colour comes from flicker, which seeds a
 * random source from a time bucket and the panel index. Colours therefore hold steady for
 * FLICKER_TICKS of game time and repeat exactly for the same bucket and panel.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBlock;

/**
 * Renders the Exploration Lamp panel glow for placed block entities.
 */
public class ExplorationLampBER implements BlockEntityRenderer<ExplorationLampBlockEntity> {

    /**
     * Panel geometry in block units from 0 to 1. The front panel lies in the plane z = FRONT_Z.
     * The east and west panels lie in the x planes EAST_X and WEST_X, which sit symmetric about
     * 0.5 (0.6885 + 0.3115 = 1). The south panel lies in the plane z = SOUTH_Z. All three side
     * panels share the SIDE_C0..SIDE_C1 span.
     */
    private static final float FRONT_Z  = 0.249f;
    private static final float FRONT_X0 = 0.4375f;
    private static final float FRONT_X1 = 0.5625f;
    private static final float FRONT_Y0 = 0.1875f;
    private static final float FRONT_Y1 = 0.3125f;
    private static final float SIDE_Y0  = 0.1875f;
    private static final float SIDE_Y1  = 0.3125f;
    private static final float SIDE_C0  = 0.4375f;
    private static final float SIDE_C1  = 0.5625f;
    private static final float EAST_X   = 0.6885f;
    private static final float WEST_X   = 0.3115f;
    private static final float SOUTH_Z  = 0.6885f;

    /**
     * Game time is divided by this to form the flicker bucket: times 0 to 2 share bucket 0, times
     * 3 to 5 share bucket 1, and so on.
     */
    private static final int FLICKER_TICKS = 3;

    public ExplorationLampBER(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(ExplorationLampBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Without a level there is no game time to seed the flicker.
        if (be.m_58904_() == null) return;
        // An unlit lamp draws no glow at all.
        if (!be.m_58900_().m_61143_(ExplorationLampBlock.LIT)) return;
        ExplorationLampBlockEntity.Mode mode = be.getMode();
        var facing = be.m_58900_().m_61143_(ExplorationLampBlock.FACING);
        long gameTime = be.m_58904_().m_46467_();

        ps.m_85836_();
        // South turns 180 degrees, east 270 and west 90; north and any other direction get 0, and
        // then the rotation is skipped entirely.
        float yRot = switch (facing) {
            case SOUTH -> 180f;
            case EAST  -> 270f;
            case WEST  -> 90f;
            default    -> 0f;
        };
        if (yRot != 0f) {
            ps.m_252880_(0.5f, 0f, 0.5f);
            ps.m_252781_(Axis.f_252436_.m_252977_(yRot));
            ps.m_252880_(-0.5f, 0f, -0.5f);
        }
        // drawGlow runs inside the pushed pose, so the facing turn applies to every quad, and the
        // pop afterwards restores the caller's pose.
        drawGlow(mode, gameTime, ps, buffers);
        ps.m_85849_();
    }

    /**
     * Draws in whatever pose it is given and applies no facing of its own, so callers must orient
     * the pose first. All quads share one buffer of one render type and the current pose matrix.
     */
    public static void drawGlow(ExplorationLampBlockEntity.Mode mode, long gameTime,
                                 PoseStack ps, MultiBufferSource buffers) {
        // For example, game time 10 gives bucket 10 / 3 = 3.
        long bucket = gameTime / FLICKER_TICKS;
        Matrix4f mat = ps.m_85850_().m_252922_();
        VertexConsumer buf = buffers.m_6299_(RenderType.m_269166_());

        // Panel indexes 0 (front), 1 (east), 2 (south) and 3 (west) give each panel its own seed
        // within one bucket.
        float[] c = flicker(bucket, 0);
        quad(buf, mat, FRONT_X0, FRONT_Y0, FRONT_Z, FRONT_X1, FRONT_Y1, FRONT_Z, true, c);

        if (mode == ExplorationLampBlockEntity.Mode.AREA) {
            c = flicker(bucket, 1);
            // East and west pass zConst false with equal x values, so these quads span z inside a
            // constant-x plane.
            quad(buf, mat, EAST_X, SIDE_Y0, SIDE_C0, EAST_X, SIDE_Y1, SIDE_C1, false, c);

            c = flicker(bucket, 2);
            quad(buf, mat, SIDE_C0, SIDE_Y0, SOUTH_Z, SIDE_C1, SIDE_Y1, SOUTH_Z, true, c);

            c = flicker(bucket, 3);
            quad(buf, mat, WEST_X, SIDE_Y0, SIDE_C0, WEST_X, SIDE_Y1, SIDE_C1, false, c);
        }
    }

    /**
     * Emits four vertices at full alpha in one fixed winding. With zConst true, z0 must equal z1
     * and x runs from x0 to x1 along both edges. With false, x0 equals x1 at the call sites, so
     * the path runs from z0 to z1 instead: (x0,y0,z0), (x1,y0,z1), (x1,y1,z1), (x0,y1,z0).
     */
    private static void quad(VertexConsumer buf, Matrix4f mat,
                             float x0, float y0, float z0,
                             float x1, float y1, float z1,
                             boolean zConst, float[] c) {
        if (zConst) {
            buf.m_252986_(mat, x0, y0, z0).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
            buf.m_252986_(mat, x1, y0, z0).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
            buf.m_252986_(mat, x1, y1, z1).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
            buf.m_252986_(mat, x0, y1, z1).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
        } else {
            buf.m_252986_(mat, x0, y0, z0).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
            buf.m_252986_(mat, x1, y0, z1).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
            buf.m_252986_(mat, x1, y1, z1).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
            buf.m_252986_(mat, x0, y1, z0).m_85950_(c[0], c[1], c[2], 1f).m_5752_();
        }
    }

    /**
     * Eight RGB triples with red at or near 1. The count of eight matches the & 7 mask in flicker,
     * so every entry can be picked.
     */
    private static final float[][] FLAME_PALETTE = {
        {1.00f, 0.80f, 0.10f},  {1.00f, 0.55f, 0.02f},
        {1.00f, 0.70f, 0.05f},  {1.00f, 0.40f, 0.00f},
        {1.00f, 0.75f, 0.20f},  {0.95f, 0.50f, 0.02f},
        {1.00f, 0.65f, 0.08f},  {1.00f, 0.85f, 0.15f},
    };

    // Blends two palette colours, seeded per time bucket and panel so each panel flickers on its own
    private static float[] flicker(long bucket, int idx) {
        // The seed mixes bucket and panel; for example, bucket 3 and panel 2 give 3*31 + 2*7 =
        // 107.
        var rng = RandomSource.m_216335_(bucket * 31L + idx * 7L);
        // Masking with 7 gives 0 to 7, which % 8 leaves unchanged.
        int indexA = (int)(rng.m_188505_() & 7L) % FLAME_PALETTE.length;
        // A second draw is shifted by one and wrapped, so a masked 7 becomes index 0. Because it
        // is a separate draw, indexB can still equal indexA.
        int indexB = (int)((rng.m_188505_() & 7L) + 1) % FLAME_PALETTE.length;
        // t weights the blend between the two colours, where 0 gives colour A and 1 gives colour
        // B.
        float t  = rng.m_188501_();
        float[] ca = FLAME_PALETTE[indexA];
        float[] cb = FLAME_PALETTE[indexB];
        // Each channel is clamped to 0..1 whatever t turns out to be.
        return new float[]{
            clamp(ca[0] + (cb[0] - ca[0]) * t),
            clamp(ca[1] + (cb[1] - ca[1]) * t),
            clamp(ca[2] + (cb[2] - ca[2]) * t)
        };
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
