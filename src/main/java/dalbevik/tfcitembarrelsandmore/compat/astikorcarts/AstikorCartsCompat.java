/*
 * An empty holder class whose private constructor blocks creating instances.
 */
package dalbevik.tfcitembarrelsandmore.compat.astikorcarts;

public final class AstikorCartsCompat
{
    private AstikorCartsCompat() {}
}
