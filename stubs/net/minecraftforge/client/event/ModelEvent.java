package net.minecraftforge.client.event;

// Stand-in for Forge's ModelEvent: skeleton, members added from the mod's callers.
public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event {

    public static class RegisterAdditional extends ModelEvent {
    }

    public static class ModifyBakingResult extends ModelEvent {
    }
}
