package net.minecraft.server.packs.resources;

// Stand-in for Minecraft's ResourceManager: the client's resources, handed to reload hooks; the stand-in reads none through it.
public interface ResourceManager {
}
