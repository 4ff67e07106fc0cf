// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.scheduler;

public interface BukkitTask
{
	void cancel();

	boolean isCancelled();
}
