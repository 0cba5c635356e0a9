package dalbevik.tfcitembarrelsandmore.compat.create;

import java.lang.ref.WeakReference;

import net.dries007.tfc.util.rotation.Rotation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;

/**
 * Client-only looping sound instance for the steam engine.
 *
 * <ul>
 *   <li><b>Speed-varying pitch</b> — pitch follows the shaft speed read through a
 *       {@link SteamEngineAccessor}.  At rest pitch is {@value #PITCH_MIN};
 *       at full speed it reaches {@value #PITCH_MAX}.</li>
 *   <li><b>Fade-out tail</b> — a {@value #FADE_TICKS}-tick linear volume ramp plays when the
 *       engine stops, so the loop ends without a click.</li>
 *   <li><b>Ray-trace occlusion</b> — a client-side ray is cast from the player's
 *       eye to the engine every {@value #OCCLUSION_INTERVAL} ticks.  Each
 *       block hit multiplies volume by {@value #OCCLUSION_PER_BLOCK},
 *       capped at {@value #OCCLUSION_MAX_BLOCKS} hits (~0.041 minimum multiplier).</li>
 *   <li><b>Distance attenuation</b> — volume falls off with a quadratic curve
 *       from 1.0 at 3 blocks to 0 at 24 blocks, applied on top of occlusion.
 *       Computed per client, so each player hears their own attenuation.</li>
 * </ul>
 */
public class EngineSoundInstance extends AbstractTickableSoundInstance
{
    // -------- pitch
    /** Pitch floor — engine at rest. */
    private static final float PITCH_MIN = 0.55f;
    /** Pitch ceiling — engine at full speed. */
    private static final float PITCH_MAX = 1.85f;
    /** Shaft angle change per tick (radians) that maps to PITCH_MAX. */
    private static final float SPEED_MAX = 2.0f;

    // -------- fade
    /** Starting / maximum volume scalar (applied on top of the config base). */
    private static final float VOLUME_INIT = 1.0f;
    /** Ticks to fade out (≈ 0.5 s at 20 TPS). */
    private static final int FADE_TICKS = 10;

    // -------- occlusion
    /** Client ticks between ray-trace recalculations. */
    private static final int OCCLUSION_INTERVAL = 4;
    /** Volume multiplier per block that the ray hits. */
    private static final float OCCLUSION_PER_BLOCK = 0.45f;
    /** Maximum number of blocks considered (floor = 0.45⁴ ≈ 0.041). */
    private static final int OCCLUSION_MAX_BLOCKS = 4;

    // -------- distance attenuation
    /** Distance (blocks) below which the engine plays at full volume. */
    private static final float DIST_REFERENCE = 3.0f;
    /** Distance (blocks) at which volume reaches 0. */
    private static final float DIST_MAX = 24.0f;

    // -------- types

    /**
     * Feeds engine data to the client-only sound instance.
     */
    public interface SteamEngineAccessor
    {
        /**
         * Once the block entity reports removal, the sound stops on the next tick.
         */
        boolean m_58901_();        // BlockEntity#isRemoved()
        Rotation getSourceRotation();
    }

    // -------- state

    private final WeakReference<SteamEngineAccessor> beRef;
    /**
     * Weak references keep the sound from holding an unloaded level or removed block entity in
     * memory.
     */
    private final WeakReference<Level>               levelRef;
    private final BlockPos                           enginePos;
    private final BooleanProperty                    runningProp;

    private int     fadeTick;
    private boolean stopping;
    /**
     * NaN marks that no angle has been sampled yet, so the first tick yields speed 0.
     */
    private float   prevAngle     = Float.NaN;
    /**
     * Starting at 0 makes the first tick compute occlusion and distance immediately.
     */
    private int     occlusionCountdown = 0;
    private float   occlusionMultiplier = 1.0f;
    private float   distanceMultiplier  = 1.0f;

    // -------- construction

    public EngineSoundInstance(SteamEngineAccessor be, Level level,
                               BlockPos pos, BooleanProperty runningProp)
    {
        super(TIBAMSounds.ENGINE_STEAM_HISS.get(), SoundSource.BLOCKS,
              SoundInstance.m_235150_());

        this.beRef        = new WeakReference<>(be);
        this.levelRef     = new WeakReference<>(level);
        this.enginePos    = pos;
        this.runningProp  = runningProp;

        // Emit from the centre of the engine block.
        this.f_119575_   = pos.m_123341_() + 0.5;
        this.f_119576_   = pos.m_123342_() + 0.5;
        this.f_119577_   = pos.m_123343_() + 0.5;
        this.f_119573_   = VOLUME_INIT;
        this.f_119574_   = PITCH_MIN;
        // Looping with zero delay keeps the hiss continuous until it is stopped explicitly.
        this.f_119578_ = true;
        this.f_119579_           = 0;
        this.f_119582_ = false;
        // Built-in attenuation is turned off because distance falloff is applied through the
        // volume instead.
        this.f_119580_  = SoundInstance.Attenuation.NONE;

        // Starts at full fade level, so a new loop plays at full volume at once.
        this.fadeTick     = FADE_TICKS;
        this.stopping     = false;
    }

    // -------- tick

    @Override
    public void m_7788_()
    {
        SteamEngineAccessor be    = beRef.get();
        Level               level = levelRef.get();

        if (be == null || be.m_58901_() || level == null)
        {
            m_119609_();
            return;
        }

        BlockState currentState = level.m_8055_(enginePos);
        // If the block at the position no longer has the running property, it has been replaced
        // and the sound ends.
        if (!currentState.m_61147_().contains(runningProp))
        {
            m_119609_();
            return;
        }

        boolean running = currentState.m_61143_(runningProp);

        // Begin fade-out when engine stops
        if (!running && !stopping)
            stopping = true;

        // Once stopping begins it is never cleared, so a restart during the fade still finishes
        // the fade-out.
        if (stopping)
        {
            fadeTick = Math.max(0, fadeTick - 1);
            if (fadeTick == 0)
            {
                m_119609_();
                return;
            }
        }
        else
        {
            // Clamped at FADE_TICKS, so the fade scale never goes above 1.
            fadeTick = Math.min(FADE_TICKS, fadeTick + 1);
        }

        // Recalculate occlusion periodically (ray-trace is cheap but not free)
        if (--occlusionCountdown <= 0)
        {
            occlusionCountdown  = OCCLUSION_INTERVAL;
            occlusionMultiplier = computeOcclusionMultiplier(level);
            distanceMultiplier  = computeDistanceMultiplier();
        }

        // ---- Speed via shaft-angle delta ----
        float speed = 0f;
        Rotation rot = be.getSourceRotation();
        if (rot != null)
        {
            float cur = Rotation.angle(rot, 1.0F);
            if (!Float.isNaN(prevAngle))
            {
                float delta = cur - prevAngle;
                // Wraps the delta into [-π, π] so a crossing of the 0/2π seam is not read as a
                // near-full turn; 6.2 → 0.1 gives about 0.18, not 6.1.
                if (delta >  (float) Math.PI) delta -= (float)(Math.PI * 2);
                if (delta < -(float) Math.PI) delta += (float)(Math.PI * 2);
                speed = Math.abs(delta);
            }
            prevAngle = cur;
        }

        // ---- Dynamic pitch from speed ----
        float configVolume = TIBAMConfig.COMMON.engineSoundVolume.get().floatValue();
        // Speed is clamped; a delta of 1.0 rad/tick gives speedNorm 0.5 and pitch 0.55 + 0.5 × 1.3
        // = 1.2.
        float speedNorm = Math.min(1.0f, speed / SPEED_MAX);
        this.f_119574_  = PITCH_MIN + speedNorm * (PITCH_MAX - PITCH_MIN);

        // ---- Dynamic volume: config × fade × occlusion × distance ----
        float fadeScale      = (float) fadeTick / FADE_TICKS;
        this.f_119573_ = configVolume * fadeScale
                                   * occlusionMultiplier * distanceMultiplier;
    }

    /**
     * Casts a ray from the player's eye to the engine block centre and maps
     * the number of blocks hit to a volume multiplier.
     *
     * <p>The ray is capped at {@value #OCCLUSION_MAX_BLOCKS} block hits
     * so the minimum multiplier is {@code 0.45^4 ≈ 0.041}.
     */
    private float computeOcclusionMultiplier(Level level)
    {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player there is no listener position, so no occlusion is applied.
        if (mc.f_91074_ == null) return 1.0f;

        Vec3 listenerPos = mc.f_91074_.m_20299_(1.0f); // eye position
        Vec3 engineCentre = Vec3.m_82512_(enginePos);

        float multiplier = 1.0f;
        Vec3  rayStart   = listenerPos;

        for (int i = 0; i < OCCLUSION_MAX_BLOCKS; i++)
        {
            BlockHitResult hit = level.m_45547_(new ClipContext(
                rayStart, engineCentre,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                mc.f_91074_));

            if (hit.m_6662_() == HitResult.Type.MISS) break;

            multiplier *= OCCLUSION_PER_BLOCK;

            // Advance ray just past the hit point to find subsequent blocks
            Vec3 dir = engineCentre.m_82546_(rayStart).m_82541_();
            // Starting 0.1 blocks past the hit keeps the next ray from hitting the same block
            // again.
            rayStart  = hit.m_82450_().m_82549_(dir.m_82490_(0.1));
            // Stops once the advanced start reaches or passes the engine's distance, so blocks
            // behind the engine are not counted.
            if (rayStart.m_82557_(listenerPos) >= engineCentre.m_82557_(listenerPos)) break;
        }

        return multiplier;
    }

    /**
     * Returns a distance-based volume multiplier from 1.0 (≤ {@value #DIST_REFERENCE} blocks)
     * to 0.0 (≥ {@value #DIST_MAX} blocks) using a quadratic falloff.
     *
     * <p>Because sounds are client-side only, each player computes their own
     * attenuation independent of every other player.
     */
    private float computeDistanceMultiplier()
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 1.0f;
        Vec3 listenerPos = mc.f_91074_.m_20299_(1.0f);
        Vec3 engineCentre = Vec3.m_82512_(enginePos);
        float dist = (float) listenerPos.m_82554_(engineCentre);
        // Example: at 13.5 blocks t = 10.5 / 21 = 0.5, giving 1 − 0.25 = 0.75.
        if (dist <= DIST_REFERENCE) return 1.0f;
        if (dist >= DIST_MAX) return 0.0f;
        // Quadratic falloff between DIST_REFERENCE and DIST_MAX
        float t = (dist - DIST_REFERENCE) / (DIST_MAX - DIST_REFERENCE);
        return 1.0f - t * t;
    }

    // -------- registration helpers

    /** Starts a new client-side sound loop bound to the given block entity. */
    public static void startFor(SteamEngineAccessor be, Level level,
                                BlockPos pos, BooleanProperty runningProp)
    {
        EngineSoundInstance instance = new EngineSoundInstance(be, level, pos, runningProp);
        // Hands the instance to the client sound manager, which then calls its tick each client
        // tick.
        Minecraft.m_91087_().m_91106_().m_120367_(instance);
    }
}
