// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent
{
	private final List<ItemStack> drops;

	public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops)
	{
		super(entity);
		this.drops = drops;
	}

	@Override
	public LivingEntity getEntity() { return (LivingEntity)super.getEntity(); }

	public List<ItemStack> getDrops() { return drops; }
}
