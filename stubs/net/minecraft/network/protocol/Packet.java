package net.minecraft.network.protocol;

// Stand-in for Minecraft's Packet: marker type of the game's packets (nothing is sent over a wire here).
public interface Packet<T> {
}
