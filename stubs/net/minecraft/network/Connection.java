package net.minecraft.network;

// Stand-in for Minecraft's Connection: the network link handed to onDataPacket; there is no real network, so it holds nothing.
public class Connection {
}
