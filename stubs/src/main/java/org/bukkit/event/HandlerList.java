// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList
{
	public static void unregisterAll(Listener listener) { Bukkit.getServer().getPluginManager().unregisterEvents(listener); }
}
