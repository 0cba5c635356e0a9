package net.dries007.tfc.common.capabilities.forge;

// Stand-in for TerraFirmaCraft's ForgeStep: an anvil hit and the work it adds (negative hits, positive others).
public enum ForgeStep {
    HIT_LIGHT(-3),
    HIT_MEDIUM(-6),
    HIT_HARD(-9),
    DRAW(-15),
    PUNCH(2),
    BEND(7),
    UPSET(13),
    SHRINK(16);

    private final int step;

    ForgeStep(int step) {
        this.step = step;
    }

    public int step() {
        return step;
    }
}
