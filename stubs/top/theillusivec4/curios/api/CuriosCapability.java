package top.theillusivec4.curios.api;

import net.minecraftforge.common.capabilities.Capability;

import top.theillusivec4.curios.api.type.capability.ICurio;

// Stand-in for Curios's CuriosCapability: the capability an item stack answers to be wearable as a curio.
public final class CuriosCapability {
    public static final Capability<ICurio> ITEM = new Capability<>("curios:item");
}
