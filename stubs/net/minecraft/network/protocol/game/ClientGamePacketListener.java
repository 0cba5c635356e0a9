package net.minecraft.network.protocol.game;

// Stand-in for Minecraft's ClientGamePacketListener: type parameter of client-bound packets only.
public interface ClientGamePacketListener {
}
