package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's LocalPlayer: the player of the stand-in client, living in a client level.
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
