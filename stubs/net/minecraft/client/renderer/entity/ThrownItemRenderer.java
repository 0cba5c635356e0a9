package net.minecraft.client.renderer.entity;

// Stand-in for Minecraft's ThrownItemRenderer: skeleton, members added from the mod's callers.
public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity> {
}
