// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Calls each @EventHandler method whose one parameter accepts the event, in registration order. */
public class PluginManager
{
	private final Map<Listener, List<Method>> handlers = new LinkedHashMap<Listener, List<Method>>();

	/**
	 * The plugin argument is ignored, so registering works before the plugin is enabled, where
	 * Bukkit throws.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		List<Method> methods = new ArrayList<Method>();
		for(Method m : listener.getClass().getDeclaredMethods())
		{
			if(m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
			{
				m.setAccessible(true);
				methods.add(m);
			}
		}
		handlers.put(listener, methods);
	}

	public void unregisterEvents(Listener listener) { handlers.remove(listener); }

	/**
	 * Handlers run without Bukkit's priority order or ignoreCancelled skipping.
	 */
	public void callEvent(Event event)
	{
		for(Map.Entry<Listener, List<Method>> e : new ArrayList<Map.Entry<Listener, List<Method>>>(handlers.entrySet()))
		{
			for(Method m : e.getValue())
			{
				if(!m.getParameterTypes()[0].isInstance(event))
					continue;
				try
				{ m.invoke(e.getKey(), event); }
				catch(InvocationTargetException ex)
				{
					System.out.println("Could not pass event " + event.getEventName() + " to " + e.getKey().getClass().getName());
					ex.getCause().printStackTrace(System.out);
				}
				catch(IllegalAccessException ex)
				{ ex.printStackTrace(System.out); }
			}
		}
	}
}
