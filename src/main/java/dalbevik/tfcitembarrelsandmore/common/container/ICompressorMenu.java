package dalbevik.tfcitembarrelsandmore.common.container;

import net.minecraft.core.BlockPos;

/**
 * Read-only view of a compressor's state for a screen, plus a client-side bleeder override.
 */
public interface ICompressorMenu {

    // ── Data reads ────────────────────────────────────────────────

    /** Compressed air accumulator value. */
    int getCompressedAir();

    /** Maximum accumulator capacity. */
    int getMaxAir();

    /** Pressure expressed as PSI. */
    int getPsi();

    /** Bleeder rate as an opening value. */
    int getBleederRate();

    /** Engine speed expressed as RPM. */
    float getCurrentRpm();

    // ── Shared helpers ────────────────────────────────────────────

    /** World position of the engine that opened this menu. */
    BlockPos getEnginePos();

    /**
     * Override the displayed bleeder opening immediately (client side),
     * before the server's update round-trip completes.
     *
     * @param bleederRate opening value
     */
    void setOptimisticBleederRate(int bleederRate);
}
