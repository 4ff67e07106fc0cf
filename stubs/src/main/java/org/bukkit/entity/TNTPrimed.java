// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Explodes when its fuse runs out: the living entities within its yield are damaged, the closer
 * the more, and the non-air blocks within it go to an EntityExplodeEvent.
 */
public class TNTPrimed extends Entity
{
	private int fuseticks = 80;
	private final float yield = 4;

	public TNTPrimed(Location location) { super(EntityType.PRIMED_TNT, location); }

	public void setFuseTicks(int fuseticks) { this.fuseticks = fuseticks; }

	@Override
	public void tick()
	{
		if(--fuseticks > 0)
			return;
		Location l = getLocation();
		int r = (int)yield;
		List<Block> blocks = new ArrayList<Block>();
		for(int x = -r; x <= r; x++)
			for(int y = -r; y <= r; y++)
				for(int z = -r; z <= r; z++)
				{
					Block b = getWorld().getBlockAt(l.getBlockX() + x, l.getBlockY() + y, l.getBlockZ() + z);
					if(x * x + y * y + z * z <= r * r && b.getType() != Material.AIR)
						blocks.add(b);
				}
		EntityExplodeEvent event = new EntityExplodeEvent(this, blocks);
		System.out.println("TNT #" + getEntityId() + " explodes at " + l + ", " + blocks.size() + " blocks in reach");
		for(Entity e : getWorld().getEntities())
			if(e instanceof LivingEntity && e.getLocation().distance(l) <= yield)
				Bukkit.getServer().damage(this, e, DamageCause.ENTITY_EXPLOSION, 2 * (yield - e.getLocation().distance(l)));
		Bukkit.getServer().getPluginManager().callEvent(event);
		if(!event.isCancelled())
			for(Block b : event.blockList())
				b.setType(Material.AIR);
		remove();
	}
}
