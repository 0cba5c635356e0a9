package net.minecraftforge.fml.event.lifecycle;

// Stand-in for Forge's FMLClientSetupEvent: client setup, posted on the mod bus on the client side only.
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
