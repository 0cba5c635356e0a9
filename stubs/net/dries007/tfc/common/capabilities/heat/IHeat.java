package net.dries007.tfc.common.capabilities.heat;

// Stand-in for TerraFirmaCraft's IHeat: the temperature of one stack and the temperature from which it can be worked.
public interface IHeat {
    float getTemperature();

    void setTemperature(float temperature);

    default void setTemperatureIfWarmer(float temperature) {
        if (temperature > getTemperature()) setTemperature(temperature);
    }

    float getWorkingTemperature();

    default boolean canWork() {
        return getTemperature() >= getWorkingTemperature();
    }
}
