// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent extends EntityEvent
{
	public EntityDeathEvent(LivingEntity entity) { super(entity); }

	@Override
	public LivingEntity getEntity() { return (LivingEntity)super.getEntity(); }
}
