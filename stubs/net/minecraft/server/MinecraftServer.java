package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

// Stand-in for Minecraft's MinecraftServer: holds the server levels by dimension and ticks them, posting Forge's ServerTickEvent.
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    // Called by a ServerLevel when it is created on this server.
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    // getAllLevels
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    @Nullable
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    // One server tick: ServerTickEvent START, every level ticks, ServerTickEvent END.
    public void tickServer() {
        // A tick here only ticks the levels; Minecraft's also runs autosaves and player
        // connections.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
