/*
 * Three toll weight classes; getRate reads the matching server config value on every call rather
 * than storing it.
 */
package dalbevik.tfcitembarrelsandmore.common;

public enum TollTier {
    LIGHT,
    MEDIUM,
    HEAVY;

    public int getRate() {
        return switch (this) {
            case LIGHT -> TIBAMConfig.SERVER.tollRateLight.get();
            case MEDIUM -> TIBAMConfig.SERVER.tollRateMedium.get();
            case HEAVY -> TIBAMConfig.SERVER.tollRateHeavy.get();
        };
    }
}
