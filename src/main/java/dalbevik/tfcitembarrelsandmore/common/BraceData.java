/*
 * Immutable triple of type, variant and mod strings. isValid requires all three to be non-null and
 * non-empty, and toString prints them as type/mod:variant.
 */
package dalbevik.tfcitembarrelsandmore.common;

public class BraceData
{
    public final String type;
    public final String variant;
    public final String mod;

    public BraceData(String type, String variant, String mod)
    {
        this.type = type;
        this.variant = variant;
        this.mod = mod;
    }

    public boolean isValid()
    {
        return type != null && !type.isEmpty()
            && variant != null && !variant.isEmpty()
            && mod != null && !mod.isEmpty();
    }

    @Override
    public String toString()
    {
        return "BraceData{" + type + "/" + mod + ":" + variant + "}";
    }
}
