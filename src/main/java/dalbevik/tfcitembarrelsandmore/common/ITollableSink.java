package dalbevik.tfcitembarrelsandmore.common;

/**
 * Implemented by block entities whose working state decides the toll, in place of the spin check.
 */
public interface ITollableSink
{
    /**
     * Whether this device is currently doing useful work.
     */
    boolean isTollableWorking();
}
