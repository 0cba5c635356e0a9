package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

// Stand-in for Forge's IEventBus: register listeners (annotated objects/classes or consumers) and
// post events to them. The implementation is net.minecraftforge.eventbus.EventBus.
public interface IEventBus {
    /** An instance registers its non-static @SubscribeEvent methods, a Class its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners in priority order; returns true when the event ended up cancelled. */
    boolean post(Event event);
}
