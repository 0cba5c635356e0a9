package net.dries007.tfc.common.capabilities.heat;

// Stand-in for TerraFirmaCraft's IHeatBlock: a block (entity) whose temperature others read or raise.
public interface IHeatBlock {
    float getTemperature();

    void setTemperature(float temperature);

    default void setTemperatureIfWarmer(float temperature) {
        if (temperature > getTemperature()) setTemperature(temperature);
    }
}
