// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event;

/** Stand-in: every event carries the cancelled flag that Bukkit's Cancellable events have. */
public abstract class Event
{
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancel) { cancelled = cancel; }

	public String getEventName() { return getClass().getSimpleName(); }
}
