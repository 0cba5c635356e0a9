package dalbevik.tfcitembarrelsandmore.compat.astikorcarts;

public final class AstikCorCartsCompat
{
    /**
     * Holds only static members, so it is never instantiated.
     */
    private AstikCorCartsCompat() {}
}
