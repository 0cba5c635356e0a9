package net.minecraftforge.client.extensions.common;

// Stand-in for Forge's IClientFluidTypeExtensions: skeleton, members added from the mod's callers.
public interface IClientFluidTypeExtensions {
}
