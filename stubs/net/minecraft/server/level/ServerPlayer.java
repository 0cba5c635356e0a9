package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ServerPlayer: the concrete player; made from a level (and a name), with a connection that can teleport it, its game mode (clicks and breaking) and openMenu.
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);

    public ServerPlayer(Level level) {
        this(level, "Player");
    }

    public ServerPlayer(Level level, String name) {
        super(level, name);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
