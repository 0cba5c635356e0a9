package net.dries007.tfc.common.container;

import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's ButtonHandlerContainer: a menu told of screen button presses (ScreenButtonPacket).
public interface ButtonHandlerContainer {
    void onButtonPress(int buttonID, @Nullable CompoundTag extraNBT);
}
