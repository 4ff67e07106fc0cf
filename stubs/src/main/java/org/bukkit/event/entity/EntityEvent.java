// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event
{
	private final Entity entity;

	protected EntityEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }
}
