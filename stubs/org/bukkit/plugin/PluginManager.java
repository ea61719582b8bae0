// Stand-in (stubs/) of Bukkit's PluginManager: the plug-ins present, and the events: registerEvents finds
// the @EventHandler methods; callEvent runs them by priority, LOWEST to MONITOR, skipping a cancelled event
// for handlers that ignore cancelled ones.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Registered(Listener listener, Method method, EventHandler handler) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    /**
     * The plugin argument is ignored here, while Bukkit throws when the plug-in is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Registered(listener, method, handler));
        }
    }

    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Registered r : handlers) {
                if (r.handler().priority() != priority || !r.method().getParameterTypes()[0].isInstance(event)) continue;
                if (r.handler().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
                try {
                    r.method().invoke(r.listener(), event);
                } catch (InvocationTargetException e) {
                    // A handler's exception ends the whole call here, while Bukkit logs it and
                    // goes on to the other handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                            + " to " + r.listener().getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // ---- Host means ----

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    /** Every listener registered so far, once for each of its handlers. */
    public List<Listener> getListeners() {
        return handlers.stream().map(Registered::listener).distinct().toList();
    }
}
