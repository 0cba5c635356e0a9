package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

// Stand-in for Forge's GenericEvent: an event that carries the type it is about (e.g. ItemStack);
// listeners declared for another type argument don't receive it.
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
