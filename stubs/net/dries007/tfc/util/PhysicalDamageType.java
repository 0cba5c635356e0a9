package net.dries007.tfc.util;

// Stand-in for TerraFirmaCraft's PhysicalDamageType: the three physical damage kinds; armour gives a multiplier for each.
public enum PhysicalDamageType {
    CRUSHING,
    PIERCING,
    SLASHING;

    public interface Multiplier {
        float crushing();

        float piercing();

        float slashing();
    }
}
