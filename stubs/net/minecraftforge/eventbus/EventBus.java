// Stand-in for Forge's event bus: @SubscribeEvent scanning, priorities, cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Class<?> generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> start = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = start; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                // A @SubscribeEvent method without exactly one parameter is skipped without a word
                // here, and its parameter is never checked to be an Event; Forge's bus throws
                // IllegalArgumentException in both cases.
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1) continue;
                m.setAccessible(true);
                Class<?> generic = null;
                if (m.getGenericParameterTypes()[0] instanceof ParameterizedType p
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg) generic = arg;
                Object owner = statics ? null : target;
                add(new Listener(m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), e -> {
                    try {
                        m.invoke(owner, e);
                    } catch (InvocationTargetException ex) {
                        if (ex.getCause() instanceof RuntimeException r) throw r;
                        if (ex.getCause() instanceof Error r) throw r;
                        throw new RuntimeException(ex.getCause());
                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                }));
            }
        }
    }

    /** The event type of a bare lambda is unknown: it is called for every event and skipped when the cast at its
     *  entry fails (a cast failing there has this bus as its top frame, the lambda's own frame being hidden). */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(Event.class, null, EventPriority.NORMAL, false, e -> {
            try {
                ((Consumer<Event>) listener).accept(e);
            } catch (ClassCastException ex) {
                StackTraceElement[] st = ex.getStackTrace();
                if (st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName())) throw ex;
            }
        }));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(new Listener(type, null, priority, receiveCanceled, (Consumer<Event>) listener));
    }

    private synchronized void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority().ordinal() <= l.priority().ordinal()) i++;
        listeners.add(i, l);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (l.generic() != null && event.genericType() != null && l.generic() != event.genericType()) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
