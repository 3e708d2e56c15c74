// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(Map.entry(listener, method));
			}
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** The server's part: a loaded plugin is known by its name. */
	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	/** The server's part: hands an event to each handler that takes its type. */
	public void callEvent(Object event) {
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				// A handler's exception reaches the caller; Bukkit logs it and goes on.
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
