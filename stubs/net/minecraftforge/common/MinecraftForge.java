package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

// Stand-in for Forge's MinecraftForge: holds the game event bus (the "Forge bus").
public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
