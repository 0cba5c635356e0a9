package net.dries007.tfc.client;

// Stand-in for TerraFirmaCraft's RenderHelpers: skeleton, members added from the mod's callers.
public class RenderHelpers {
}
