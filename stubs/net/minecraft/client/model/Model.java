package net.minecraft.client.model;

// Stand-in for Minecraft's Model: skeleton, members added from the mod's callers.
public abstract class Model {
}
