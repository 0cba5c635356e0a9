package net.minecraft.world.item;

// Stand-in for Minecraft's TooltipFlag: whether tooltips are shown in advanced (F3+H) form.
public interface TooltipFlag {
}
