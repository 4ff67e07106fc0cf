// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable
{
	private BukkitTask task;

	public BukkitTask runTaskLater(JavaPlugin plugin, long delay) { return task = plugin.getServer().schedule(this, delay, 0); }

	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) { return task = plugin.getServer().schedule(this, delay, period); }

	/** Stand-in: does nothing before the task is scheduled. */
	public void cancel()
	{
		if(task != null)
			task.cancel();
	}
}
