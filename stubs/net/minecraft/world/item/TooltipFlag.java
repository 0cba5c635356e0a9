package net.minecraft.world.item;

// Stand-in for Minecraft's TooltipFlag: whether tooltips are shown in advanced (F3+H) form.
public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;

    boolean m_7050_();
}
