package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

// Stand-in for Forge's EventBus: keeps listeners sorted by priority (registration order within one
// priority) and calls every listener whose event type (and generic type) matches the posted event.
public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, Type genericType, EventPriority priority, boolean receiveCanceled,
                            Object owner, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Registering the same object or class twice adds its listeners twice, so each then runs
        // twice per post; Forge's bus ignores a target it already holds.
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event argument");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                    && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                generic = pt.getActualTypeArguments()[0];
                if (generic instanceof WildcardType) generic = null;
                else if (generic instanceof ParameterizedType inner) generic = inner.getRawType();
            }
            add(new Listener(m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), target,
                    event -> invoke(m, receiver, event)));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            if (e.getCause() instanceof Error err) throw err;
            // A checked exception from a listener arrives wrapped in a RuntimeException, while
            // Forge's bus rethrows the listener's own throwable.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + consumer);
        }
        addListener(priority, receiveCanceled, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        // A GenericEvent type is accepted here and then matches every generic type, while Forge's
        // bus rejects it and requires addGenericListener.
        add(new Listener(eventType, null, priority, receiveCanceled, consumer, e -> consumer.accept((T) e)));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        // stable sort: same-priority listeners keep their registration order
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (!l.eventType().isInstance(event)) continue;
            if (l.genericType() != null && !(event instanceof GenericEvent<?> g && l.genericType().equals(g.getGenericType()))) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
