package dalbevik.tfcitembarrelsandmore.common.container;

import net.minecraft.core.BlockPos;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/**
 * Common interface for menus that display a steam engine's water tank,
 * throttle, and bleeder controls.
 */
public interface ISteamEngineMenu {

    /**
     * The engine values below are read by a screen. The bleeder and throttle getters may return a
     * client-side override instead of the live value.
     */
    int getWaterAmount();

    int getWaterCapacity();

    int getSteam();

    int getMaxSteam();

    int getPsi();

    boolean isRunning();

    /** Effective bleeder tier. Has optimistic override applied. */
    int getBleederTier();

    /** Effective throttle level. Has optimistic override applied. */
    int getThrottle();

    BlockPos getEnginePos();

    FluidTank getWaterTank();

    /**
     * Temporarily override the displayed throttle level on the client so the
     * slider doesn't snap back while {@link #getThrottle()} is still reporting
     * the old value.
     *
     * @param throttle throttle level, or -1 to clear
     */
    void setOptimisticThrottle(int throttle);

    /**
     * Temporarily override the displayed bleeder tier on the client so the
     * selector doesn't snap back while {@link #getBleederTier()} is still
     * reporting the old value.
     *
     * @param bleederTier bleeder tier, or -1 to clear
     */
    void setOptimisticBleederTier(int bleederTier);
}
