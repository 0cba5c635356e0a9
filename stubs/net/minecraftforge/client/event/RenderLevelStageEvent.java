package net.minecraftforge.client.event;

// Stand-in for Forge's RenderLevelStageEvent: skeleton, members added from the mod's callers.
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Stage {
    }
}
