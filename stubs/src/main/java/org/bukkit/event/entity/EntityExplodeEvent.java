// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends EntityEvent
{
	private final Location location;
	private final List<Block> blocks;
	private final float yield;

	public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks, float yield)
	{
		super(entity);
		this.location = location;
		this.blocks = blocks;
		this.yield = yield;
	}

	public Location getLocation() { return location.clone(); }

	/** The live list: the blocks left in it when the handlers are done are destroyed. */
	public List<Block> blockList() { return blocks; }

	public float getYield() { return yield; }
}
