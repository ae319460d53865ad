// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Passes each event to the @EventHandler methods that take it, LOWEST priority first.
 */
public class PluginManager {

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Bukkit also registers non-public handlers that the
        // listener class declares itself.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);

            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(annotation.priority(), listener, method));
            }
        }

        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }

            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException ex) {
                // One failing handler stops the whole dispatch here; Bukkit logs the error and
                // goes on to the remaining handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(),
                        ex instanceof InvocationTargetException ? ex.getCause() : ex);
            }
        }
    }
}
