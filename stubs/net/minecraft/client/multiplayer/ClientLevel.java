package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ClientLevel: the client side of a level (isClientSide true); it holds blocks and entities like any level.
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, Level.OVERWORLD);
    }

    @Override
    public List<Player> players() { return entitiesOf(Player.class); }
}
